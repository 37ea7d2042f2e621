/*
 * Declares the operations a story server offers: listing stories, fetching raw bytes of qsr, image
 * and text items by string id, reading and writing context messages for a user, and storing or
 * looking up bookmarks under a name and an Auth value. Bookmarks are addressed by long values:
 * putBookmarksList returns one, getBookmarksList lists them and getBookmark takes one.
 */
package de.jallavel.server.api;

import de.jallavel.server.model.Auth;
import de.jallavel.server.model.Bookmark;
import de.jallavel.server.model.Context;
import de.jallavel.server.model.Story;
import de.jallavel.server.model.User;

import java.util.List;

public interface ServerStories {
  public List<Story> getStoriesList();
  
  public byte[] getQsr(String qsrId);
  public byte[] getImg(String imgId);
  public byte[] getText(String textId);

  public Context[] getContextMessage(User user, Context context);
  public void putContextMessage(User user, Context context, Context[] messages);
  public void createContext(User user);
  public List<Context> getContextMessageQueue(User user, Context context);

  public long putBookmarksList(User user, String bookmark, Auth auth, Bookmark bookmarks);
  public List<Long> getBookmarksList(User user, String bookmark, Auth auth);
  public Bookmark getBookmark(User user, long bookmarks, Auth auth); 
}
