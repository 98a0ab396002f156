/*
 * Stand-in for the account server that the app registers and logs in against, which can't be
 * had here. It keeps registered users in memory and speaks the app's 1024-byte frames
 * (org.Garnero.util.JavaToCStructureMessage): on connect it sends "connectok"; a "register"
 * frame (name, password, mail at bytes 82, 102, 152) gets "registok", "userhave" or "space";
 * a "login" frame (name, password at bytes 12, 32) gets "ok", "eu" or "ep", and after "ok" the
 * client's "coolwo" frame is read before the connection closes.
 *
 * Start: java stubs/accountserver/AccountServer.java [port]   (port defaults to 20001)
 */
package accountserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer extends Thread {

	private final ServerSocket server;
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();

	public AccountServer(int port) throws IOException {
		server = new ServerSocket(port);
		setDaemon(true);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket sock = server.accept()) {
				serve(sock);
			} catch (IOException e) {
				// a client that hangs up early ends only its own session
			}
		}
	}

	private void serve(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		send(out, "connectok", 1024);
		byte[] frame = new byte[1024];
		in.readFully(frame);
		String sign = field(frame, 0, 12);
		if (sign.equals("register")) {
			String name = field(frame, 82, 20);
			if (name.contains(" "))
				send(out, "space", 12);
			else if (users.putIfAbsent(name, field(frame, 102, 50)) != null)
				send(out, "userhave", 12);
			else
				send(out, "registok", 12);
		} else if (sign.equals("login")) {
			String pass = users.get(field(frame, 12, 20));
			if (pass == null)
				send(out, "eu", 12);
			else if (!pass.equals(field(frame, 32, 50)))
				send(out, "ep", 12);
			else {
				send(out, "ok", 12);
				in.readFully(frame); // the client's "coolwo" frame
			}
		}
	}

	/** A NUL-padded text field of the frame. */
	private static String field(byte[] frame, int offset, int length) {
		int end = offset;
		while (end < offset + length && frame[end] != 0)
			end++;
		return new String(frame, offset, end - offset);
	}

	private static void send(OutputStream out, String text, int length) throws IOException {
		byte[] buf = new byte[length];
		byte[] b = text.getBytes();
		System.arraycopy(b, 0, buf, 0, b.length);
		out.write(buf);
		out.flush();
	}

	public static void main(String[] args) throws IOException {
		AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 20001);
		System.out.println("account server listening on port " + server.getPort());
		server.setDaemon(false);
		server.start();
	}
}
