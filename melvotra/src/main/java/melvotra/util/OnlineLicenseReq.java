/*
 * Sends a registration key, host id and network identifier to a remote licensing service over
 * HTTPS and turns the reply into a Response. On HTTP 200 the first license element in the XML body
 * supplies the error code, taken from its first attribute, and the license text. Any other HTTP
 * status becomes the error code, with no license. Response maps known codes to localized messages.
 */
package melvotra.util;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import melvotra.Intl;
import melvotra.io.UrlDataLoader;

/**
 * Implements a request for a remotely-checked license key.
 */
public class OnlineLicenseReq
{
	public static class Response {
		public int err;
		public String license;
		
		public boolean isError() {
			return err != 0;
		}
		
		public String getLicenseString() {
			return license;
		}
		
		public String getErrorString()
		{
			switch(err) {
			case -10:
				return String.format(Intl.intl("[%d] Connection timed out"), err);
			case    0:
				return String.format(Intl.intl("[%d] Success"), err);
			case    1:
				return String.format(Intl.intl("[%d] Registration key not found."), err);
			case   10:
				return String.format(Intl.intl("[%d] This key has been issued to another host."), err);
			case   11:
				return String.format(Intl.intl("[%d] Database Error - Unable to add \"issued\" record."), err);
			case   12:
				return String.format(Intl.intl("[%d] Floating license must be installed manually."), err);
			// For this code the license field is printed as the message text instead of being a
			// license.
			case   -1:
				return String.format("[%d] %s", err, license);
			default:
				return String.format(Intl.intl("[%d] Unknown Error"), err);
			}
		}
	}
	
	public static Response getAuth(String regKey, String hostid, String eth0)
			throws IOException, ParserConfigurationException, SAXException
	{
		// The three values are placed into the query string exactly as passed, with no encoding.
		String strUrl = String.format("https://licensing.example/auth.php?hostid=%s&key=%s&eth0=%s", hostid, regKey, eth0);
		URL url = new URL(strUrl);
		UrlDataLoader urlLoader = new UrlDataLoader(url, UrlDataLoader.BLIND_HOSTNAME_VERIFIER, UrlDataLoader.BLIND_TRUST_MANAGER);
		URLConnection conn = urlLoader.connect();
		int httpCode = UrlDataLoader.getResponseCode(conn);
		
		Response resp = new Response();
		
		if(httpCode == HttpURLConnection.HTTP_OK) {
			String contentXml = urlLoader.read(conn);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Don't resolve external entities from the server response
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document xmldoc = db.parse(new InputSource(new StringReader(contentXml)));
			
			Node licNode = xmldoc.getElementsByTagName("license").item(0);
			// If the reply has no license element, item(0) yields null and this line throws
			// NullPointerException; a non-numeric first attribute throws NumberFormatException.
			resp.err = Integer.parseInt(licNode.getAttributes().item(0).getTextContent());
			// Surrounding whitespace is trimmed from the license text.
			resp.license = licNode.getTextContent().trim();
		} else {
			// HTTP statuses are positive and most match no known code, so a 404 reaches the
			// default "Unknown Error" branch of getErrorString.
			resp.err = httpCode;
			resp.license = null;
		}
		
		return resp;
	}

}
