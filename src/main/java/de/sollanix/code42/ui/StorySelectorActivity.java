package de.sollanix.code42.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.system.QSRFile;
import de.sollanix.code42.system.StoryFromServer;
import de.jallavel.server.model.Story;
import de.jallavel.server.model.StoryList;
import de.jallavel.utils.LazyAdapter;
import de.jallavel.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * <p>
 * Activity for selecting a story to load on the device.
 * </p>
 * <p>
 * Searches the "jallavel" directory on the sdcard and loads all story
 * files it finds there.
 * </p>
 * <p>
 * To make the selection work, the activity has to be called calling
 * {@code startActivityForResult}. The answer then includes a url to the selected
 * story, which has to be evaluated in the {@code onActivityResult} of the calling
 * object.
 * </p>
 * 
 */
public class StorySelectorActivity extends TabActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * The key to the attached String of an intent result.
	 */
	public static final String EXTRA_URL_STRING = "URL_STRING";
	/**
	 * List of qsr files available on the sdcard.
	 */
	private List<QSREntry> qsrFiles = new ArrayList<QSREntry>();

	public static QSRFile currentLoadQSR = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Jallavel", "Selecting story file.");

		// An IOException aborts creation. Any other exception is only logged, and setup continues
		// with an empty device list.
		try {
			qsrFiles = searchSDCard();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.storyselector);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set up tabs
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("tab_local")
				.setIndicator("Device",
						getResources().getDrawable(
								android.R.drawable.ic_input_get))
				.setContent(R.id.locallist));
		tabHost.addTab(tabHost
				.newTabSpec("tab_network")
				.setIndicator("Internet",
						getResources()
								.getDrawable(android.R.drawable.ic_lock_lock))
				.setContent(R.id.networklist));
		tabHost.setCurrentTab(0);

		// Set up the local list
		ListView listview = (ListView) findViewById(R.id.locallist);
		listview.setAdapter(localAdapter);
		listview.setClickable(true);
		listview.setOnItemClickListener(this);

		// StoredStorySelectorActivity lists the device's stories only.
		if (!usesStoryServer())
			return;
				
		final StoryFromServer serverStory = new StoryFromServer();
		serverStory.setServerURL(getResources().getString(
				R.string.StoryServerUrl)+"?mode=getStoriesList");

		// A network IOException is logged after the try. The network list then has no adapter, but
		// the local tab still works.
		IOException ex = null;
		try
		{
			ArrayList<String> listIMG = new ArrayList<String>();
			ArrayList<String> listTxT = new ArrayList<String>();
			StoryList storyList = serverStory.getStoryList();
			List<Story> storiesList = storyList.getStories();
			// listIMG and listTxT each get one entry per story in the same order, so index i in
			// both belongs to story i.
			for(Story story : storiesList)
			{
				listIMG.add(getResources().getString(R.string.StoryServerUrl)+"?mode=getImg&id="+story.getId());
					
				String  url = getResources().getString(R.string.StoryServerUrl) + "?mode=getTxt&id="+story.getId();;
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				HttpResponse response = null;
				try {
					response = client.execute(request);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A story whose text cannot be fetched keeps its row, with an empty text.
				if (response == null) {
					listTxT.add("");
					continue;
				}
				InputStream inStream = null;
				try {
					inStream = response.getEntity().getContent();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			    StringBuilder sb;
			    String line = null;
				sb = new StringBuilder();
			    try {
					while ((line = reader.readLine()) != null) 
					{
						sb.append(line);
					}
			    } catch (IOException e) {
					e.printStackTrace();
				}
			    try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// readLine strips line ends, so lines are joined without breaks before the HTML is
				// reduced to plain text.
				listTxT.add(Html.fromHtml(sb.toString()).toString());
			}
			listview = (ListView) findViewById(R.id.networklist);
			adapter = new LazyAdapter(this, listIMG, listTxT);
			listview.setAdapter(adapter);
			listview.setClickable(true);
			listview.setOnItemClickListener(this);
		}
		catch(IOException e)
		{
			ex = e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		if(ex != null)
			ex.printStackTrace();
		return;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Log.i("Yaya",String.valueOf(parent.getId()));
		Log.i("Yaya",String.valueOf(R.id.locallist));
		// Both lists share this listener, so the parent's id tells which tab was tapped.
		if(parent.getId() == R.id.locallist)
		{
			// The local list's adapter is this activity, so the position maps directly into
			// qsrFiles.
			String url = qsrFiles.get(position).url;
			Intent result = new Intent();
			result.putExtra(EXTRA_URL_STRING, url);
			setResult(RESULT_CANCELED, result);
			finish();
		}
		else
		{
			final StoryFromServer serverStory = new StoryFromServer();
			serverStory.setServerURL(getResources().getString(
					R.string.StoryServerUrl)+"?mode=getStoriesList");
			// The story list is fetched again here, and the tapped position indexes this new list.
			// This relies on the server returning the stories in the same order as when onCreate
			// built the network list.
			try {
				StoryList storyList = serverStory.getStoryList();
				List<Story> storiesList = storyList.getStories();
				Log.i("Yaya",storiesList.get(position).getId());
				
			    String url = getResources().getString(R.string.StoryServerUrl)+"?mode=getQsr&id="+storiesList.get(position).getId();;
				HttpGet getRequest = new HttpGet(url);
				HttpClient httpclient = new DefaultHttpClient();
			    // Execute the request
			    HttpResponse response;
			    
				response = httpclient.execute(getRequest);
				
			    InputStream in = response.getEntity().getContent();
			    File target = new File("/sdcard/jallavel/"+ storiesList.get(position).getName() +".qsr");
			    // The file name comes from the server's story name, so the target is checked
			    // before any output stream is opened. The input is closed before throwing, and the
			    // catch below keeps the activity open.
			    if (!isInsideFolder(new File("/sdcard/jallavel"), target)) {
			    	in.close();
			    	throw new IOException("Story file outside of jallavel folder: " + target.getPath());
			    }
			    // The download goes to a ".part" file, renamed once complete, so a download that
			    // fails or is cut off leaves no truncated story in the folder. Both streams are
			    // closed either way.
			    File part = new File(target.getPath() + ".part");
			    try (in; FileOutputStream out = new FileOutputStream(part)) {
			    	StreamUtils.copyStream(in, out);
			    }
			    part.renameTo(target);
			    
				// Uses the same "file:" prefix as the local entries, so the caller handles local
				// and downloaded stories the same way.
				String url2 = "file:/sdcard/jallavel/"+ storiesList.get(position).getName() +".qsr";
				Intent result = new Intent();
				Log.i("Yaya",url2);
				result.putExtra(EXTRA_URL_STRING,url2);
				setResult(RESULT_CANCELED, result);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares canonical paths so ".." segments and symlinks are resolved first. The trailing
	 * separator keeps a sibling such as "/sdcard/jallavelX" from passing as inside
	 * "/sdcard/jallavel". Example: a story named "../x" gives "/sdcard/x.qsr", which fails the
	 * check.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Whether onCreate fills the Internet tab with the story server's list.
	 */
	protected boolean usesStoryServer() {
		return true;
	}

	/**
	 * Search the SD card for all .qsr files inside a jallavel directory.
	 */
	protected List<QSREntry> searchSDCard() throws Exception {
		Log.i("Jallavel", "Starting card scanning.");

		File f = new File("/sdcard/jallavel");
		// Creates the folder when it is missing, so listFiles below runs on an existing directory.
		if (!f.exists())
			f.mkdir();

		List<QSREntry> children = new ArrayList<QSREntry>();

		for (File qsrFile : new File("/sdcard/jallavel").listFiles()) {
			// Only regular files ending in ".qsr" count, and the suffix match is case-sensitive.
			if (qsrFile.isFile() && qsrFile.getAbsolutePath().endsWith(".qsr")) {
				children.add(new QSREntry("file:" + qsrFile.getAbsolutePath(), new QSRFile(
						new File(qsrFile.getAbsolutePath()))));
			}
		}

		Log.i("Jallavel", "Card scanning finished.");

		return children;
	}

	/**
	 * <p>
	 * Creates a list entry for the given position. The entry features the information
	 * on the abstract.html (which mostly defines the title of the story) and the
	 * abstract.png (which mostly is used as logo).
	 * </p>
	 * <p>
	 * After the method has finished, all resource objects (such as open files)
	 * are closed.
	 * </p>
	 * 
	 * @param position index of the entry in the local story list
	 * @return the inflated list entry view
	 */
	private View createListEntryView(int position) throws FileNotFoundException, IOException {
		Log.i("Jallavel", "Creating list entry for entry " + position);
		
		QSREntry entry = qsrFiles.get(position);
		// This holds the entry most recently rendered, not the one the user selected.
		currentLoadQSR = entry.qsrFile;
		
		// Inflate view
		View view = View.inflate(StorySelectorActivity.this,
				R.layout.storyselectorentry, null);

		// Set the text

    	BufferedReader reader = new BufferedReader(new FileReader(entry.qsrFile.getFile("/abstract.html")));
    	StringBuffer htmlString = new StringBuffer();
    	int c;
    	try {
    		while ((c = reader.read()) != -1)
    			htmlString.append((char)c);
    	} finally {
    		reader.close();
    	}

		TextView text = (TextView) view.findViewById(R.id.gametext);
		text.setText(Html.fromHtml(htmlString.toString()));
    	
		// Set the icon
		InputStream imageStream = entry.qsrFile.getInputStream("/abstract.png");
		Bitmap icon = BitmapFactory.decodeStream(imageStream);
		imageStream.close();
		((ImageView) view.findViewById(R.id.gameicon)).setImageBitmap(icon);

		Log.i("Jallavel", "Finished creating list entry for entry " + position);
		return view;
	}

	public int getCount() {
		return qsrFiles.size();
	}
	
	private LazyAdapter adapter;

	public Object getItem(int position) {
		return qsrFiles.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, which is why hasStableIds can return true while the list stays fixed.
		return position;
	}

	/**
	 * convertView is ignored, so every call inflates a new view and reads both archive entries
	 * again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			return createListEntryView(position);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isEmpty() {
		return false;
	}

	/**
	 * Observers are not kept, because qsrFiles is only assigned in onCreate.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * The local list's adapter: hands on to this activity's own ListAdapter methods (the activity
	 * cannot implement ListAdapter, whose getAutofillOptions clashes with Activity's).
	 */
	private final ListAdapter localAdapter = new ListAdapter() {
		public int getCount() { return StorySelectorActivity.this.getCount(); }
		public Object getItem(int position) { return StorySelectorActivity.this.getItem(position); }
		public long getItemId(int position) { return StorySelectorActivity.this.getItemId(position); }
		public View getView(int position, View convertView, ViewGroup parent) { return StorySelectorActivity.this.getView(position, convertView, parent); }
		public boolean areAllItemsEnabled() { return StorySelectorActivity.this.areAllItemsEnabled(); }
		public boolean isEnabled(int position) { return StorySelectorActivity.this.isEnabled(position); }
		public int getItemViewType(int position) { return StorySelectorActivity.this.getItemViewType(position); }
		public int getViewTypeCount() { return StorySelectorActivity.this.getViewTypeCount(); }
		public boolean hasStableIds() { return StorySelectorActivity.this.hasStableIds(); }
		public boolean isEmpty() { return StorySelectorActivity.this.isEmpty(); }
		public void registerDataSetObserver(DataSetObserver observer) { StorySelectorActivity.this.registerDataSetObserver(observer); }
		public void unregisterDataSetObserver(DataSetObserver observer) { StorySelectorActivity.this.unregisterDataSetObserver(observer); }
	};

	public class QSREntry {
		public String url = null;
		public QSRFile qsrFile = null;

		public QSREntry(String url, QSRFile qsrFile) {
			this.url = url;
			this.qsrFile = qsrFile;
		}
	}
}
