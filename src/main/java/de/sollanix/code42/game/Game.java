/*
 * Keeps the state of one running quest: the QSR file, its quest, rules, player, current station
 * with a stack of earlier stations, event listeners and a string property map. loadGame fills
 * these in order: file, story, rules, player, managers and finally the root station. Each station
 * change pushes the old station unless a one-shot flag says to skip it, and then notifies the
 * listeners.
 */
package de.sollanix.code42.game;

import android.content.Context;
import android.util.Log;

import de.sollanix.code42.api.Listener;
import de.sollanix.code42.api.Rules;
import de.sollanix.code42.exceptions.QuestMLException;
import de.sollanix.code42.hbnoire.model.ChaseManager;
import de.sollanix.code42.hbnoire.model.CrimeSceneManager;
import de.sollanix.code42.hbnoire.model.MarkerManager;
import de.sollanix.code42.model.Player;
import de.sollanix.code42.model.Quest;
import de.sollanix.code42.model.Station;
import de.sollanix.code42.system.QSRFile;
import de.sollanix.code42.ui.StoryActivity;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Game {

    /**
     * The first Game constructed; later constructions do not replace it, so getGame keeps
     * returning the first one.
     */
    private static Game game = null;

    private Player currentPlayer = null;

    private Quest currentQuest = null;

    private Rules currentRules = null;

    private QSRFile currentQSR = null;

    private Station currentStation = null;

    /**
     * Stations left behind, with the most recent on top, so pops come back in reverse order of
     * visiting.
     */
    private Stack<Station> previousStations = new Stack<Station>();

    /**
     * One-shot switch: while false, the next setCurrentStation skips the push and sets it back to
     * true.
     */
    private boolean storePreviousStation = true;

    private StoryActivity currentStoryActivity = null;

    private List<Listener> listeners = new ArrayList<Listener>();

    /**
     * Every value is kept as a string; the typed setters convert with toString and the typed
     * getters parse it back.
     */
    private Map<String, String> mProperties = new HashMap<String, String>();

    private boolean mMissionStarted = false;


    /**
     * Only the first instance becomes the shared game; appContext is checked but not kept.
     */
    public Game(Context appContext){
        if(game == null){
            game = this;
        }
        if(appContext == null){
            throw new RuntimeException("Application context must not be null.");
        }
    }

    public static Game getGame(){
        return game;
    }

    /**
     * Only file: URLs are accepted. Rules are created before the player because the player is
     * built by them, and failures while reading the file or the story are rethrown unchecked.
     */
    public void loadGame(URL url) throws Exception {
        if(url == null){
            throw new RuntimeException("Game URL must not be null.");
        }

        if(!url.getProtocol().equals("file")){
            throw new RuntimeException("Protocol "+url.getProtocol()+" is not supported for game loading.");
        }

        String filePath = url.getFile();

        try {
            // An unreadable QSR file stops loading before the quest is touched.
            setCurrentQSR(new QSRFile(new File(filePath)));
        } catch (IOException e){
            throw new RuntimeException(e);
        }

        // get story from QSR file and store it in current quest
        try {
            setCurrentQuest(getCurrentQSR().getStory());
        } catch (QuestMLException e) {
            Log.d("Quest", e.getMessage());
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("Quest", e.getMessage());
            throw new RuntimeException(e);
        } catch (Throwable e) {
            Log.d("Quest", e.getMessage());
            throw new RuntimeException(e);
        }

        // create rules for the quest's rules type
        setCurrentRules(RulesFactory.getRules(getCurrentQuest().getRules()));
        // create player from the quest's player template
        setPlayer(getCurrentRules().createPlayer(getCurrentQuest().getPlayer()));

        // Each manager is built from the quest's own list and then attached back to that quest.
        CrimeSceneManager csm = new CrimeSceneManager();
        csm.setCrimeScenes(getCurrentQuest().getCrimeScenes());
        getCurrentQuest().setCrimeSceneManager(csm);

        MarkerManager mm = new MarkerManager();
        mm.setMarkers(getCurrentQuest().getMarkers());
        getCurrentQuest().setMarkerManager(mm);

        ChaseManager cm = new ChaseManager();
        cm.setChases(getCurrentQuest().getChases());
        getCurrentQuest().setChaseManager(cm);

        // set current station to root station; the history of an earlier game is dropped
        previousStations.clear();
        // With the flag cleared, the root is set without pushing the earlier game's current
        // station onto the fresh stack.
        dontStorePreviousStationNextTime();
        setCurrentStation(getCurrentQuest().getRoot());
    }

    public void setPlayer(Player currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    public Player getPlayer(){
        return  currentPlayer;
    }

    public Quest getCurrentQuest() {
        return currentQuest;
    }

    public void setCurrentQuest(Quest currentQuest) {
        this.currentQuest = currentQuest;
    }

    public void setCurrentQSR(QSRFile currentQSR) {
        this.currentQSR = currentQSR;
    }

    public QSRFile getCurrentQSR() {
        return currentQSR;
    }

    public void setCurrentRules(Rules currentRules) {
        this.currentRules = currentRules;
    }

    public Rules getCurrentRules() {
        return currentRules;
    }

    public Station getCurrentStation() {
        return currentStation;
    }

    /**
     * Example: at A, calling with B pushes A; after dontStorePreviousStationNextTime, calling with
     * C replaces B without pushing it and turns the flag back on. A null current station is never
     * pushed.
     */
    public void setCurrentStation(Station currentStation) {
        if(storePreviousStation){
            if(this.currentStation != null){
                previousStations.push(this.currentStation);
            }
        } else {
            storePreviousStation = true;
        }
        this.currentStation = currentStation;
        // inform listeners of station change
        notifyListeners(Listener.EVENT_STATIONCHANGED, currentStation);
    }

    /**
     * Drops the most recent stacked station, and does nothing when the stack is empty.
     */
    public void removePreviousStation(){
        if(!previousStations.isEmpty()) {
            previousStations.pop();
        }
    }

    /**
     * Removes and returns the most recent station without making it current; Stack.pop throws
     * EmptyStackException when nothing is stored.
     */
    public Station getPreviousStation(){
        return previousStations.pop();
    }

    /**
     * Affects only the next setCurrentStation call, which turns the flag back on.
     */
    public void dontStorePreviousStationNextTime(){
        storePreviousStation = false;
    }

    public StoryActivity getCurrentStoryActivity() {
        return currentStoryActivity;
    }

    public void setCurrentStoryActivity(StoryActivity currentStoryActivity) {
        this.currentStoryActivity = currentStoryActivity;
    }

    public void addListener(Listener listener){
        listeners.add(listener);
    }
    public void removeListener(Listener listener){
        listeners.remove(listener);
    }
    /**
     * Listeners run in the order they were added, on the caller's thread; adding or removing one
     * inside a callback makes the for-each loop throw ConcurrentModificationException.
     */
    public void notifyListeners(int eventId, Object context){
        for(Listener l:listeners){
            l.eventCallback(eventId, context);
        }
    }

    /**
     * save, delete and load hand off to the player, so a null player before loadGame throws
     * NullPointerException.
     */
    public void save(String saveId){
        getPlayer().save(saveId);
    }

    public void delete(String saveId){
        getPlayer().delete(saveId);
    }

    public void load(String saveId){
        getPlayer().load(saveId);
    }

    public void setProperty(String _key, String _value){
        mProperties.put(_key, _value);
    }

    /**
     * Numbers and booleans are stored in string form, for example 5 becomes "5", and are read back
     * by the matching typed getter.
     */
    public void setProperty(String _key, int _value){
        mProperties.put(_key, Integer.toString(_value));
    }

    public void setProperty(String _key, float _value){
        mProperties.put(_key, Float.toString(_value));
    }

    public void setProperty(String _key, boolean _value){
        mProperties.put(_key, Boolean.toString(_value));
        Log.d("Game", _key);
    }

    public boolean hasProperty(String _key){
        return mProperties.containsKey(_key);
    }

    /**
     * A key that is present with a null value returns null, not the default, because presence is
     * tested with containsKey.
     */
    public String getProperty(String _key, String _default) {
        return mProperties.containsKey(_key) ? mProperties.get(_key) : _default;
    }

    public int getProperty(String _key, int _default) {
        // The stored string must be an integer; "2.5", as written by the float setter, makes
        // parseInt throw NumberFormatException.
        return mProperties.containsKey(_key) ? Integer.parseInt(mProperties.get(_key)) : _default;
    }

    public float getProperty(String _key, float _default) {
        return mProperties.containsKey(_key) ? Float.parseFloat(mProperties.get(_key)) : _default;
    }

    /**
     * parseBoolean gives true only for "true" in any case, so any other stored text reads as
     * false, not as the default.
     */
    public boolean getProperty(String _key, boolean _default) {
        return mProperties.containsKey(_key) ? Boolean.parseBoolean(mProperties.get(_key)) : _default;
    }

    /**
     * Does nothing until a quest is loaded, and otherwise passes the call to the quest.
     */
    public void unlockMarker(int _markerId) {
        if (currentQuest != null) {
            currentQuest.unlockMarker(_markerId);
        }
    }

    public void lockMarker(int _markerId){
        if (currentQuest != null) {
            currentQuest.lockMarker(_markerId);
        }
    }
}
