/*
 * Holds one lyrics document while it is edited: the parsed lines, the Uri or path it came from or
 * is written to, and the LiveData the screen watches. Opening, auto-save restore and plain parsing
 * each return cached lines at once, or queue work and return null. That work ends in parseLyrics,
 * which fills lines and posts true to savedFlag as the signal to call getLines. writeLyrics picks
 * a target and queues a SaveLyricsTask; its result code returns through fileCallback, which clears
 * or keeps the target, records the file once through saveRecord and posts to errorMessage.
 */
package com.quarevan.lrcmakerpro.database.repository;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.callbacks.ResultCallback;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.lyrics.LrcParser;
import com.quarevan.lrcmakerpro.lyrics.LyricsLoader;
import com.quarevan.lrcmakerpro.lyrics.SaveLyricsTask;
import com.quarevan.lrcmakerpro.model.TimedLine;
import com.quarevan.lrcmakerpro.model.TypedText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Editor state for one lyrics document. Loading and saving run on the application's executor and
 * report back through fileCallback, so results arrive on a background thread.
 */
public class LyricComposerViewModel extends AndroidViewModel
{
    /**
     * Written by setSavedUri; saveRecord stores its value as the record's last field, or null when
     * unset.
     */
    private final MutableLiveData<Uri> savedUri = new MutableLiveData<>();
    /**
     * Set by openFile, loadAutoSave and writeLyrics; the "_-2-_" and "_-3-_" save results clear
     * it, so the next writeLyrics picks a fresh target from preferences.
     */
    private Uri  currentUri = null;
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * fileName and tempPath are set on every writeLyrics; filePath is set only for a
     * preference-directory save or, after "_-3-_", to tempPath.
     */
    private String filePath = null, tempPath = null, fileName = null;
    private LyricsRepository repository;
    private LrcParser lrcParser;
    /**
     * Cleared after the first insert and also when writeLyrics overwrites an existing Uri, so one
     * ViewModel inserts at most one record.
     */
    private boolean firstSave = true;
    /**
     * Null until a load or parse finishes; once set, every loader method returns it directly and
     * starts no new work.
     */
    private List<TypedText> lines;
    private final MutableLiveData<Boolean> savedFlag = new MutableLiveData<>();


    public LyricComposerViewModel(Application application) {
        super(application);
        repository = LyricsRepository.getInstance(application);
        lrcParser = LrcParser.getInstance();
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        this.repository.release();
        this.repository = null;
    }

    /**
     * Inserts one MediaFile record, and only on the first save of this ViewModel; later calls
     * return at once. The folder is the document id up to its last '/', so "primary:Lyrics/a.lrc"
     * gives "primary:Lyrics". A document id with no '/' past index 0 gets "New Files". A plain
     * path with no such '/' leaves folder null.
     */
    private void saveRecord(){
        if(!firstSave) return;
        String documentId = currentUri == null ? null : DocumentsContract.getDocumentId(currentUri), folder = null, path = filePath;
        if(documentId != null)
        {
            int index = documentId.lastIndexOf('/');
            if(index > 0) folder = documentId.substring(0, index);
            if(folder == null) folder = "New Files";
        }else if(path != null){
            int index = path.lastIndexOf('/');
            if(index > 0) folder = filePath.substring(0, index);
        }


        // Read with getValue, so it is whatever setSavedUri last stored.
        Uri saved = getSavedUri();
        String songUri = saved != null ? saved.toString() : null;

        // The fifth argument is true when there is no content Uri, so the record points at a plain
        // file path.
        MediaFile file = new MediaFile(0, documentId, fileName, path, currentUri == null, true, folder, false, true, songUri);
        repository.insert(file);
        firstSave = false;
    }

    public MutableLiveData<Boolean> getSavedFlag() {return savedFlag;}

    /**
     * Returns the cached lines if they are already parsed. Otherwise it queues the "auto.save"
     * load and returns null, and the lines arrive later through fileCallback. value is only parsed
     * into currentUri, after the load is queued.
     */
    public List<TypedText> loadAutoSave(String value)
    {
        if(lines != null) return lines;
        File file = new File(this.getApplication().getFilesDir(), "auto.save");
        // With no auto.save file nothing is queued, lines stay null and this call never leads to a
        // savedFlag post.
        if (file.exists()) startFileTask(file.getAbsolutePath(), null, true);
        if(value != null) this.currentUri = Uri.parse(value);
        return null;
    }

    /**
     * Same contract as loadAutoSave: cached lines, or null while the load runs. A null uri starts
     * nothing.
     */
    public List<TypedText> openFile(Uri uri, String encode)
    {
        if(lines != null) return lines;
        if(uri != null)
        {
            this.currentUri = uri;
            startFileTask(uri.toString(), encode, false);
        }
        return null;
    }

    /**
     * Returns cached lines, or null while parsing runs on the executor. The result is signalled
     * through savedFlag.
     */
    public List<TypedText> parseInBackground(String text, boolean lrc)
    {
        if(lines != null) return lines;
        // parseLyrics posts savedFlag itself when it finishes.
        Runnable task = () -> parseLyrics(text, lrc);
        ((MyApplication)getApplication()).execute(task);
        return null;
    }
    /**
     * fileCallback goes to LyricsLoader; the future's own returned string is never read here.
     */
    private void startFileTask(String path, String encode, boolean auto){
        LyricsLoader loader = new LyricsLoader(getApplication(), path, auto, encode, fileCallback);
        FutureTask<String> future = new FutureTask<>(loader);
        ((MyApplication)getApplication()).execute(future);
    }
    /**
     * Always leaves lines non-empty. Null or empty text, or LRC text with no parsed lines, gives
     * one " " line at time 0. Plain text splits on newlines, and every line gets time 0.
     */
    private void parseLyrics(String text, boolean lrc)
    {
        if (text == null || text.length() < 1)
        {
            lines = new ArrayList<>(1);
            lines.add(new TypedText(0, " "));
            savedFlag.postValue(true);
            return;
        }
        if(!lrc)
        {
            // split drops trailing empty strings, so "a\nb\n\n" gives two lines, and a "\r" before
            // each newline stays in the text.
            String[] temp = text.split("\\n");
            lines = new ArrayList<>(temp.length);
            for (String string: temp) {
                lines.add(new TypedText(0, string));
            }
        }else{
            lrcParser.parse(text, 1);
            List<TimedLine> l = lrcParser.getLines();
            if(l == null || l.size() == 0)
            {
                lines = new ArrayList<>(1);
                lines.add(new TypedText(0, " "));
            }else{
                lines = new ArrayList<>(l.size());
                // Removing from index 0 empties the shared parser's list while copying it.
                while (l.size()!= 0)
                {
                    TimedLine line = l.remove(0);
                    lines.add(new TypedText(line.getTime(), line.getText()));
                }
            }
        }
        // postValue because this runs on the executor thread or in fileCallback.
        savedFlag.postValue(true);
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }


    public List<TypedText> getLines() {
        return lines;
    }


    /**
     * Writes each line as "[label]text" followed by a newline. trim drops the final newline and any
     * whitespace at the ends of the first and last texts.
     */
    public String linesToText() {

        if(lines == null)
            return null;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i<lines.size(); i++){
            TypedText line = lines.get(i);
            // A line with label L and text hi becomes "[L]hi".
            builder.append("[").append(line.getLabel()).append("]").append(line.getText()).append("\n");
        }
        return builder.toString().trim();

    }

    public Uri getSavedUri() {
        return savedUri.getValue();
    }


    public MutableLiveData<Uri> getSavedUriLive() {
        return savedUri;
    }

    public Uri getCurrentUri() {
        return currentUri;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Target order: an existing currentUri is overwritten, and firstSave is cleared so no new
     * record is made. Otherwise a new file goes under the tree in "lyrics_uri", else the parent
     * document in "lyrics_sd", else the directory in "lyrics_location".
     */
    public void writeLyrics(String header, String filename)
    {
        // Kept for saveRecord, which stores it in the record.
        fileName = filename;
        // Built as the external storage path plus "/Lyrics/" plus the name, so a.lrc gives
        // ".../Lyrics/a.lrc"; every SaveLyricsTask gets it, and "_-3-_" makes it filePath.
        tempPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Lyrics/"+fileName).getAbsolutePath();
        // The header is joined with no separator before the first "[" line.
        String text = header + linesToText();
        SaveLyricsTask task = null;

        if(currentUri == null)
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplication());
            String sd;
            sd = pref.getString("lyrics_uri", null);
            if (sd != null) {
                DocumentFile documentFile = DocumentFile.fromTreeUri(getApplication().getApplicationContext(), Uri.parse(sd));
                if (documentFile != null) {
                    DocumentFile temp = null;
                    try {
                        // An IllegalStateException leaves temp null, so currentUri stays null and
                        // the fallback error below is posted too.
                        temp = documentFile.createFile("application/octet-stream", filename);
                    } catch (IllegalStateException e) {
                        errorMessage.postValue("CORRUPTED SD:" + e.getMessage());

                    }

                    if (temp != null) {
                        currentUri = temp.getUri();
                    }
                }
            } else {
                sd = pref.getString("lyrics_sd", null);
                if (sd != null) {
                    try {
                        Uri parent = Uri.parse(sd);
                        // A null result from createDocument leaves currentUri null, which ends in
                        // the fallback error below.
                        currentUri = DocumentsContract.createDocument(getApplication().getContentResolver(), parent, "application/octet-stream", filename);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        errorMessage.postValue("CORRUPTED SD:" + e.getMessage());

                    } catch (IOException| RuntimeException e) {
                        e.printStackTrace();
                    }
                }else{
                    String simple = pref.getString("lyrics_location", null);
                    if (simple != null) {
                        // Plain-file target: filePath is set now, and the task gets a null Context
                        // and the absolute path.
                        File f = new File(simple, fileName);
                        filePath = f.getAbsolutePath();
                        task = new SaveLyricsTask(null, f.getAbsolutePath(), true, text, tempPath, fileCallback);
                    }
                }
            }


        }else firstSave = false;
        // A Uri created by either document branch takes precedence over the plain-file task.
        if(currentUri != null) task = new SaveLyricsTask(getApplication(), currentUri.toString(), false, text, tempPath, fileCallback);
        else if(task == null) errorMessage.postValue("CORRUPTED SD:Unable to write to selected location");
        if(task != null)
        {
            // The save runs only on the executor; its outcome returns through fileCallback.
            FutureTask<Void> future = new FutureTask<>(task);
            ((MyApplication)getApplication()).execute(future);

        }



    }

    public void showMessage(String msg){
        // setValue, so this must be called on the main thread, unlike the postValue calls
        // elsewhere.
        errorMessage.setValue(msg);
       }

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    public void setSavedUri(Uri uri) {this.savedUri.setValue(uri);}

    // Receives the result codes of the load and save tasks
    private ResultCallback fileCallback = (fromSave, result) ->{
        // fromSave is true for SaveLyricsTask results, where result is a status code; codes not
        // listed below are ignored.
        if(fromSave)
        {
            switch (result) {

                // Clears both targets so the next writeLyrics chooses anew, and posts the code
                // itself as the message.
                case "_-2-_":
                    currentUri = null;
                    filePath = null;
                    errorMessage.postValue(result);
                    break;

                // With no break, this falls through to the "_-1-_" case after clearing currentUri
                // and switching filePath to tempPath.
                case "_-3-_":
                    // With currentUri null, saveRecord takes the folder from tempPath, so
                    // ".../Lyrics/a.lrc" gives ".../Lyrics".
                    currentUri = null;
                    filePath = tempPath;

                 // Inserts the record once through saveRecord, then posts the code as the message.
                 case "_-1-_":
                     saveRecord();
                    errorMessage.postValue(result);
                    break;

                case "_-4-_":
                    errorMessage.postValue("Insufficient permission to save file!");
                    break;
            }
        }else{
            // When not from a save, result holds the loaded text, which is parsed as LRC. auto.save is
            // deleted once any load delivers text. "DECODING_ERROR" leaves both the lines and the
            // auto-save untouched.
            if(!"DECODING_ERROR".equals(result))
            {
                File file = new File(getApplication().getFilesDir(), "auto.save");
                if (file.exists()) file.delete();
            parseLyrics(result, true);
            }
        }
    };
}
