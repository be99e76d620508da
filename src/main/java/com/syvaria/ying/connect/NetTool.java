/*
 * Static HTTP helpers built on HttpURLConnection. Every request goes through open, which escapes
 * the URL and sets the same connect and read timeout. Text replies pass through readText, which
 * first calls check so that any status other than 200 becomes an IOException, then reads the whole
 * body as UTF-8. getInputStreamFromUrl hands back the open stream, and downloadFile copies that
 * stream to disk, turning any IOException into -1.
 */
package com.syvaria.ying.connect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP访问工具类
 * 
 */
public class NetTool {

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout, so a stalled server
	 * fails after about 9 seconds in each phase.
	 */
	private static final int TIMEOUT = 9000;

	/**
	 * GET请求，返回UTF-8文本；非200时抛出IOException，从不返回null
	 */
	public static String sendSimpleGetRequest(String url) throws IOException {
		return readText(open(url, "GET"));
	}

	/**
	 * POST一段XML，返回服务器回复的XML
	 */
	public static String sendXmlRequest(String url, String xml) throws Exception {
		HttpURLConnection conn = open(url, "POST");
		// Must be set before getOutputStream, or the connection will not open a body stream for
		// the POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return readText(conn);
	}

	/**
	 * GET请求，返回响应流（调用者负责关闭）
	 */
	public static InputStream getInputStreamFromUrl(String url) throws IOException {
		HttpURLConnection conn = open(url, "GET");
		// Checks the status before getInputStream, so a non-200 reply fails with its code and URL
		// rather than with a stream error.
		check(conn);
		return conn.getInputStream();
	}

	/**
	 * 下载文件保存到dir/fileName，成功返回0，失败返回-1
	 */
	public static int downloadFile(String url, String dir, String fileName) {
		try {
			InputStream is = getInputStreamFromUrl(url);
			File folder = new File(dir);
			if (!folder.exists()) {
				// The result of mkdirs is not checked; if the folder cannot be made,
				// FileOutputStream throws an IOException and the method returns -1.
				folder.mkdirs();
			}
			FileOutputStream output = new FileOutputStream(new File(folder, fileName));
			byte[] temp = new byte[1024];
			int readLen;
			while ((readLen = is.read(temp)) != -1) {
				output.write(temp, 0, readLen);
			}
			output.close();
			is.close();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static void check(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// Disconnects before throwing, because the caller never receives this connection.
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
	}

	private static String readText(HttpURLConnection conn) throws IOException {
		check(conn);
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		is.close();
		// Decodes the whole body at once, so a multi-byte UTF-8 character split across two
		// 1024-byte reads still decodes correctly.
		return new String(outStream.toByteArray(), "UTF-8");
	}

	/**
	 * Percent-encodes (as UTF-8) the characters a URL may not carry raw, such as Chinese text or
	 * spaces in a path, as Android's own HttpURLConnection does. Everything else is kept.
	 */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Java bytes are signed. For example, the UTF-8 byte 0xE4 is -28, and without the mask
			// it would compare as below ' '.
			int c = b & 0xff;
			// A space (0x20) becomes "%20", and each UTF-8 byte of a Chinese character becomes one
			// %XX triple. '%' itself is kept, so text that is already escaped passes through
			// unchanged.
			if (c <= ' ' || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
