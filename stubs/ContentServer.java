/*
 * Stand-in for the airport's content server (http://content.example/api.php and
 * http://www.airport-app.example/api.php) and its image hosts, which cannot be had here.
 * Run: java stubs/ContentServer.java [catalogue] [port]   (defaults stubs/content.xml and 80)
 * It listens on 127.0.0.1; stubs/hosts points the app's host names there.
 *
 * POST /api.php, by the form parameter c:
 *   get_directory, get_services, get_promos: the catalogue's outlet, service or promo elements whose
 *       last_updated_timestamp is later than the parameter date (0 = all), in
 *       <mahb_response response_id="100" cur_time="now, in seconds">
 *   get_floorplan_images: a floorplan_images element, one image child per floor plan of the catalogue
 *   get_terminal_info: the catalogue's terminal elements
 *   device_register: remembers the notification status sent for that deviceid and answers it as text
 *   any other c: response_id="101" with a response_msg
 * GET of an image (.jpg, .png): a placeholder picture that shows the image's name.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentServer {

	static final Map<String, String> LISTS = Map.of("get_directory", "outlet", "get_services", "service", "get_promos", "promo");

	final Document catalogue;
	final Map<String, String> notifications = new ConcurrentHashMap<>();

	ContentServer(File catalogueFile) throws Exception {
		catalogue = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalogueFile);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		ContentServer content = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/content.xml"));
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				content.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.out.println("content server on 127.0.0.1:" + port);
	}

	void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/api.php")) {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String action = form.getOrDefault("c", "");
			System.out.println("POST " + path + " " + form);
			if (action.equals("device_register")) {
				notifications.put(form.getOrDefault("deviceid", ""), form.getOrDefault("notification", "0"));
				send(exchange, 200, "text/plain", form.getOrDefault("notification", "0").getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "text/xml; charset=utf-8", answer(action, form).getBytes(StandardCharsets.UTF_8));
			}
		} else if (path.endsWith(".jpg") || path.endsWith(".png")) {
			System.out.println("GET " + path);
			send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", picture(path.substring(path.lastIndexOf('/') + 1)));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	String answer(String action, Map<String, String> form) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("mahb_response");
		doc.appendChild(root);
		root.setAttribute("cur_time", String.valueOf(System.currentTimeMillis() / 1000));
		root.setAttribute("response_id", "100");
		if (LISTS.containsKey(action)) {
			long since = parseLong(form.get("date"));
			NodeList items = catalogue.getElementsByTagName(LISTS.get(action));
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				if (parseLong(item.getAttribute("last_updated_timestamp")) > since)
					root.appendChild(doc.importNode(item, true));
			}
		} else if (action.equals("get_floorplan_images")) {
			Element images = doc.createElement("floorplan_images");
			root.appendChild(images);
			NodeList plans = catalogue.getElementsByTagName("floorplan");
			for (int i = 0; i < plans.getLength(); i++) {
				Element image = doc.createElement("image");
				image.setTextContent(plans.item(i).getTextContent());
				images.appendChild(image);
			}
		} else if (action.equals("get_terminal_info")) {
			NodeList terminals = catalogue.getElementsByTagName("terminal");
			for (int i = 0; i < terminals.getLength(); i++)
				root.appendChild(doc.importNode(terminals.item(i), true));
		} else {
			root.setAttribute("response_id", "101");
			root.setAttribute("response_msg", "Unknown action: " + action);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	static byte[] picture(String name) throws IOException {
		BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xDDE8F4));
		g.fillRect(0, 0, 640, 320);
		g.setColor(new Color(0x1D4F91));
		g.setFont(g.getFont().deriveFont(36f));
		if (!name.startsWith("background"))
			g.drawString(name, 24, 176);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
