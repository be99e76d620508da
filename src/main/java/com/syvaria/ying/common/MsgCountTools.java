/*
 * Performs once-a-day resets of three local tables by comparing stored rows with the date string
 * from DyjBussinessLogic. resetCount keeps a counter row per pid: when no row carries today's
 * date, it zeroes columns 2 and 3 of the first row for pid and stamps it with today, or inserts a
 * new row if pid has none. resetPlace and resetGroupSend delete rows instead: all PlaceTable rows,
 * or only the uid's GroupSendTable rows, once nothing matches today.
 */
package com.syvaria.ying.common;

import android.content.Context;

import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.CountNewTable;
import com.syvaria.ying.table.GroupSendTable;
import com.syvaria.ying.table.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class MsgCountTools {
	
	/**
	 * Resets the counters for pid only when no row matches both pid in column 1 and today's date
	 * string in column 4.
	 */
	public static void resetCount(Context context, String pid) {
		CountNewTable countTable = CountNewTable.init(context);
		String date = DyjBussinessLogic.getInstance().getDateTime();
		List<List<String>> lstCount = countTable.querySomeByPid(new int[]{1,4}, new String[]{pid, date},false);		
		if(lstCount.size() == 0){
			// Only the first matching row is reset; any further rows for pid keep their old
			// counts.
			List<List<String>> lstAll = countTable.querySomeByPid(1,pid);
			if(lstAll.size() > 0){

				List<String> lstRow = lstAll.get(0);
				String id = lstRow.get(0);
				// Zeroes the receive and send counts of pid's row and dates it today.
				countTable.updateValues(new int[] { 2,3,4},
						new String[] { "0","0",date }, id);
			}else{
				// Values fill columns 1 to 4 in order: pid, two zero counts and today's date.
				// Column 0, the row id, is not supplied.
				List<String> lst = new ArrayList<String>();
				lst.add(pid);
				lst.add("0");
				lst.add("0");
				lst.add(date);
				boolean bFlg = countTable.insertSingleData(lst);
				System.out.println("bflg = " + bFlg);
			}
		}
	}
	
	public static void resetPlace(Context context){
		PlaceTable placeTable = PlaceTable.init(context);
		String date = DyjBussinessLogic.getInstance().getDateTime();
		// A single row dated today means the reset has already run, so nothing is deleted.
		List<List<String>> lstPlace = placeTable.querySomeByPid(3,date);
		if(lstPlace.size() == 0){
			List<List<String>> lstAll = placeTable.queryAll();
			if(lstAll.size()>0){
				for(List<String> lstDetail : lstAll){
					String id = lstDetail.get(0);
					placeTable.deleteOne(0,id);
				}
			}
		}
	}
	
	public static void resetGroupSend(Context context,String uid){
		GroupSendTable groupSendTable = GroupSendTable.init(context);
		String date = DyjBussinessLogic.getInstance().getDateTime();
		List<List<String>> lstGroupSend = groupSendTable.querySomeByPid(new int[]{1,3}, new String[]{uid,date},false);
		if(lstGroupSend.size() == 0){
			List<List<String>> lstAll = groupSendTable.querySomeByPid(1,uid);
			if(lstAll.size()>0){
				for(List<String> lstDetail : lstAll){
					String id = lstDetail.get(0);
					groupSendTable.deleteOne(0,id);
				}
			}
		}
	}
}
