/*
 * Stand-in for the vendor's download and licence servers (they can't be had). A small HTTP
 * server on the JDK's com.sun.net.httpserver; the app reaches it through the JVM's proxy
 * settings (http.proxyHost=127.0.0.1, http.proxyPort=its port) with its own URLs unchanged.
 * - GET of a data file the launcher's or MTD's FileDownloadService asks for: the sample file of
 *   that name from the served folder (laid out like <external storage>/welvorio/: data/...,
 *   picture/...), followed by zeros up to the size the launcher expects; the pack's version
 *   file from update/ in that folder; the reader's version file and a sample book from books/.
 *   Unknown paths or missing files: 404.
 * - POST to the SOAP licence service (.asmx, CallExecution): every call (GetLicenseKey,
 *   CheckImeiExist, any other) is refused with return code 3 and no key.
 * Start: java -cp target/classes standin.VendorServer [port] [folder]
 * In a test: VendorServer s = VendorServer.start(folder, 0); s.useAsProxy(); ... s.stop();
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VendorServer implements HttpHandler {
	/** URL path -> { file under the served folder, size the launcher expects }. */
	public static final Map<String, Object[]> FILES = new HashMap<String, Object[]>();

	static {
		// the launcher's FileDownloadService (and MyLGDemoActivity's own copies of the links)
		file("/mobile/MTD_MOBILE_DATA/eng-vie_new.db", "data/eng-vie.db", 40247296);
		file("/mobile/MTD_EBOOK_SONY/data/vie-eng.db", "data/vie-eng.db", 14385152);
		file("/mobile/MTD_EBOOK_SONY/data/vie-vie.db", "data/vie-vie.db", 10682368);
		file("/mobile/MTD_MOBILE_DATA/talk.db", "data/talk.db", 950272);
		file("/mobile/my-lg-apps/data/dict_commonly.db", "data/dict_commonly.db", 5114880);
		file("/mobile/my-lg-apps/data/grammar.db", "data/grammar.db", 7628800);
		file("/mobile/my-lg-apps/picture/eng-vie.db", "picture/eng-vie.db", 134676480);
		// MTD's activity/FileDownloadService
		file("/mobile/my-apps/picture/eng-vie.db", "picture/eng-vie.db", 134676480);
		// the pack's version file, read by the Picture About screen
		file("/mobile/update/WelvoRioIPackNewVersion.txt", "update/WelvoRioIPackNewVersion.txt", 0);
		// the reader's version file (MyLGDemoActivity) and a book (the launcher's FileDownloadService)
		file("/mobile/my-lg-apps/books/ipack_sony_version.txt", "books/ipack_sony_version.txt", 0);
		file("/mobile/my-lg-apps/books/sample.lvb", "books/sample.lvb", 0);
	}

	private static void file(String path, String name, long size) {
		FILES.put(path, new Object[] { name, size });
	}

	private final File folder;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private VendorServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
	}

	/** Serves folder on 127.0.0.1:port (0 = any free port). */
	public static VendorServer start(File folder, int port) throws IOException {
		return new VendorServer(folder, port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's HTTP proxy settings at the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod()) && path.endsWith(".asmx")) {
				answerLicence(exchange);
			} else if ("GET".equals(exchange.getRequestMethod()) && FILES.containsKey(path)) {
				sendFile(exchange, FILES.get(path));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (IOException e) {
			// the launcher reads only the headers of its size probe and then hangs up
		} finally {
			exchange.close();
		}
	}

	private void sendFile(HttpExchange exchange, Object[] entry) throws IOException {
		File file = new File(folder, (String) entry[0]);
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		// Unlike a real download, the body is the small sample file padded with zeros up to the
		// size the launcher expects, so only its length matches the real data.
		long size = Math.max(file.length(), (Long) entry[1]);
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, size);
		OutputStream out = exchange.getResponseBody();
		byte[] buffer = new byte[65536];
		long sent = 0;
		InputStream in = new FileInputStream(file);
		try {
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				sent += n;
			}
		} finally {
			in.close();
		}
		java.util.Arrays.fill(buffer, (byte) 0);
		while (sent < size) {
			int n = (int) Math.min(buffer.length, size - sent);
			out.write(buffer, 0, n);
			sent += n;
		}
		out.close();
	}

	/** Reads the SOAP 1.1 call and refuses it: return code 3, no licence key. */
	private void answerLicence(HttpExchange exchange) throws IOException {
		String method;
		String namespace;
		String function;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(exchange.getRequestBody());
			Element body = (Element) doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
			Element call = firstElement(body);
			method = call.getLocalName();
			namespace = call.getNamespaceURI();
			Node name = call.getElementsByTagNameNS("*", "strFunctionName").item(0);
			function = name == null ? "" : name.getTextContent();
			System.out.println("VendorServer: " + method + " " + function + " refused");
		} catch (Exception e) {
			send(exchange, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
			return;
		}
		String result = "<result><license><licensekey></licensekey><returncode>3</returncode></license></result>";
		send(exchange, 200, "<" + method + "Response xmlns=\"" + escape(String.valueOf(namespace)) + "\"><" + method
				+ "Result>" + escape(result) + "</" + method + "Result></" + method + "Response>");
	}

	private static void send(HttpExchange exchange, int status, String bodyContent) throws IOException {
		byte[] data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ bodyContent + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File folder = new File(args.length > 1 ? args[1] : "target/served");
		VendorServer s = start(folder, port);
		System.out.println("VendorServer on 127.0.0.1:" + s.getPort() + " serving " + folder.getAbsolutePath()
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ")");
	}
}
