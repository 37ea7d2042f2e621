package de.sollanix.code42.system;

import de.jallavel.server.model.StoryList;
import de.jallavel.utils.Utility;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the list of stories from the story server.
 */
public class StoryFromServer {

	private String serverURL = null;

	/**
	 * @param serverURL the full URL of the story list request
	 */
	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	/**
	 * Gets the server URL and reads the body back into the serialized story list.
	 * 
	 * @return the story list the server sent
	 * @throws IOException when the request fails
	 */
	public StoryList getStoryList() throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(new HttpGet(serverURL));
		byte[] body = EntityUtils.toByteArray(response.getEntity());
		return (StoryList) Utility.byteArrayToSerializable(body);
	}
}
