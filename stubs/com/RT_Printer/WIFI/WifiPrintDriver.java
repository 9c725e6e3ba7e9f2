package com.RT_Printer.WIFI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the RT Printer SDK's Wi-Fi driver (com.RT_Printer.WIFI.WifiPrintDriver), which no
 * package registry serves. It keeps only the static members SOcash calls: a TCP socket to a
 * network printer ("host:port"), a buffer that ImportData fills and excute() sends. A device
 * forbids network I/O on the main thread, so every socket step runs on one worker thread of its
 * own, in the order called; WIFISocket waits for its connect to finish to return the result.
 */
public class WifiPrintDriver {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "WifiPrintDriver");
		t.setDaemon(true);
		return t;
	});
	private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private static Socket socket = null;

	/** Connects to the printer at host:port; true when the socket is open. */
	public static boolean WIFISocket(final String host, final int port) {
		Future<Boolean> result = worker.submit(() -> {
			closeSocket();
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(host, port), 3000);
			} catch (IOException e) {
				s.close();
				return false;
			}
			socket = s;
			return true;
		});
		try {
			return result.get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			return false;
		}
	}

	/** Starts a new print job: empties the buffer. */
	public static void Begin() {
		synchronized (buffer) {
			buffer.reset();
		}
	}

	/** Adds the first length bytes of data to the buffer. */
	public static void ImportData(byte[] data, int length) {
		synchronized (buffer) {
			buffer.write(data, 0, Math.min(length, data.length));
		}
	}

	/** Adds the bytes of a string to the buffer. */
	public static void ImportData(String data) {
		byte[] b = data.getBytes();
		ImportData(b, b.length);
	}

	/** Sends what was imported to the printer, on the worker thread. */
	public static void excute() {
		final byte[] data;
		synchronized (buffer) {
			data = buffer.toByteArray();
		}
		worker.execute(() -> {
			if (socket == null) return;
			try {
				OutputStream out = socket.getOutputStream();
				out.write(data);
				out.flush();
			} catch (IOException e) {
				closeSocket();
			}
		});
	}

	/** Empties the buffer. */
	public static void ClearData() {
		Begin();
	}

	/** Closes the connection once what was sent before has gone out. */
	public static void Close() {
		worker.execute(WifiPrintDriver::closeSocket);
	}

	private static void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}
}
