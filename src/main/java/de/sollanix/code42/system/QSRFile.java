/*
 * Opens a zipped story archive by copying it into a shared cache folder and reading the copy as a
 * ZipFile. Entries are addressed by paths with an optional "qsr:" prefix and leading slash. They
 * can be streamed, decoded as drawables, or extracted to cache files for file-descriptor use;
 * story.xml can also be parsed into a Quest. The cache folder and the copy counter are static, so
 * all instances share them.
 */
package de.sollanix.code42.system;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import de.sollanix.code42.model.Quest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * QSRFile encapsulates a zipped story file.
 * 
 */
public class QSRFile {

	public static final String STORY = "story.xml";

	/**
	 * Incremented once per instance so each archive copy and its extracted files get a distinct
	 * number, starting at 0.
	 */
	private static int tempNumber = 0;
	private static File cacheDir = null;
	public int number = -1;
	private ZipFile zipFile = null;
	
	/**
	 * Initializes a new QSRFile from the given file.
	 * 
	 * @param file File to open.
	 * @throws IOException 
	 */
	public QSRFile(File file) throws IOException {
		
		// The cache folder comes from the first file opened; later instances reuse it whatever
		// their own path is.
		if(cacheDir == null) {
			createCacheDir(file);
		} 
		
		InputStream inputStream = new FileInputStream(file);
		
		number = tempNumber++;
		File tempFile = new File(cacheDir.getAbsolutePath() + "/story" + number + ".qsr" );
		tempFile.deleteOnExit();
		
		Log.d("Jallavel", "Creating QSRFile instance from input stream: " + tempFile.getPath());
		
		if(tempFile.exists()) {
			tempFile.delete();
		}
		
		BufferedInputStream input = new BufferedInputStream(inputStream);
		BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(tempFile));
		
		byte[] buf = new byte[1024];

		int read;
		
		while((read = input.read(buf)) != -1)
		    output.write(buf, 0, read);
		
	    output.close();
	    input.close();
	
	    zipFile = new ZipFile(tempFile);
	    
	    System.gc(); 

	    Log.d("Jallavel", "Finished creating QSRFile instance fom input stream.");

	}
	
	/**
	 * For /a/b/c/x.qsr the folder is /a/b/.questortemp; mkdir creates only that last level, so
	 * /a/b must already exist.
	 */
	private void createCacheDir(File storyPath) {
		// The cache folder lies two levels above the story file
		cacheDir = new File(new File(storyPath.getParent()).getParent() + "/.questortemp");
		if(!cacheDir.exists()) {
			cacheDir.mkdir();
		}
	}
	
	/**
	 * Deletes each entry in the cache folder, including archive copies; File.delete fails on
	 * non-empty subfolders, which are left in place.
	 */
	public void cleanCacheDir() {
		if (cacheDir!=null && cacheDir.isDirectory()) {
			String[] children = cacheDir.list();
			for (int i=0; i<children.length;i++) {
				new File(cacheDir, children[i]).delete();
			}
		}
	}
	
	/**
	 * A null path throws NullPointerException here rather than FileNotFoundException. The stream
	 * is closed once the bitmap is decoded.
	 */
	public Drawable getDrawable(Resources resources, String path) throws IOException {
		if(path.startsWith("qsr:")) {
			path = path.substring(4);
		}
		if(path.startsWith("/")) {
			path = path.substring(1);
		}
		Log.d("QSRFile", path);
		try (InputStream image = getInputStream(path)) {
			return new BitmapDrawable(resources, image);
		}
	}
	
	public InputStream getInputStream(String path) throws IOException {
		if(path == null) {
			throw new FileNotFoundException("No path given");
		}
		// For "qsr:/img/a.png" the lookup key becomes "img/a.png"; only one leading slash is
		// removed.
		if(path.startsWith("qsr:")) {
			path = path.substring(4);
		}
		if(path.startsWith("/")) {
			path = path.substring(1);
		}
		ZipEntry entry = zipFile.getEntry(path);
		if(entry == null) {
			throw new FileNotFoundException(path);
		}
		return new BufferedInputStream(zipFile.getInputStream(entry));
	}
	
	/**
	 * Only the "qsr:" prefix is stripped here, so a leading slash becomes an underscore:
	 * "qsr:/snd/a.mp3" in archive 3 is written to story3.qsr-_snd_a.mp3. Each call rewrites that
	 * file.
	 */
	public File getFile(String path) throws IOException {
		if(path.startsWith("qsr:")) {
			path = path.substring(4);
		}
		
		File tempFile = new File(cacheDir.getAbsolutePath() + "/story" + number + ".qsr" + "-" + path.replace('/', '_'));
		
		Log.d("Jallavel", "Getting file from QSR: "+path+" == "+tempFile.getPath());
		
		BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(tempFile));
		InputStream input = getInputStream(path);	
		byte[] buf = new byte[1024];

		int read;
		
		while((read = input.read(buf)) != -1)
		    output.write(buf, 0, read);
		
	    output.close();
	    input.close();
		
		return tempFile;
	}
	
	public FileInputStream getFileInputStream(String path) throws IOException {
		return new FileInputStream(getFile(path));
	}
	
	/**
	 * The descriptor belongs to a new FileInputStream that is not closed here; closing that stream
	 * would invalidate the descriptor.
	 */
	public FileDescriptor getFileDescriptor(String path) throws IOException {
		return getFileInputStream(path).getFD();
	}
	
	/**
	 * Get the quest as defined in the current story files.
	 * 
	 * @return The complete quest for one play through.
	 * @throws Exception 
	 */
	public Quest getStory() throws Exception {
		// A new Persister parses story.xml on every call, so each call returns a fresh Quest;
		// parse errors propagate to the caller.
		Serializer serializer = new Persister();
		try (InputStream story = getInputStream(STORY)) {
			return serializer.read(Quest.class, story);
		}
	}
	
}
