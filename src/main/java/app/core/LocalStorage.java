/*
 * Persists four objects with Java serialization, each under a fixed name: the saved game's event
 * map ("sgame"), a leaderboard cache ("leader"), local player data ("lcdata") and settings
 * ("john.wick"). Loads open the entry through AppLog.files.file(name).r() and return null on any
 * failure, so callers must treat null as nothing stored. Saves write through a FileOutputStream at
 * AppLog.files.storagePath() plus the same name and swallow every exception. The two path forms
 * must resolve to the same file, or a saved object is never read back. The save methods and
 * loadLocalPlayerData lock the same LocalStorage.class monitor.
 */
package app.core;

import com.quadenor.games.marriage.models.FirebaseLeaderBoardCache;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.models.Settings;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import platform.AppLog;
import m1.a_2;
import h2.v_2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class LocalStorage
{
    public static void deleteSavedGame()
    {
        final a_2 file = AppLog.files.file( "sgame" );
        // b() is called only when d() returns true for the "sgame" handle, the same name that
        // saveGameEvents writes and loadGameEvents reads.
        if ( file.d() )
        {
            file.b();
        }
    }
    
    
    public static FirebaseLeaderBoardCache loadLeaderBoard()
    {
        final a_2 sgameFile = AppLog.files.file( "leader" );
        // Unlike the other loads, this one returns null up front when d() is false, before it
        // opens any stream.
        if ( !sgameFile.d() )
        {
            return null;
        }
        final ObjectInputStream ois;
        InputStream in = null;
        try
        {
            in = sgameFile.r();
            ois = new ObjectInputStream( in );
            final Object object = ois.readObject();
            ois.close();
            // The cast is inside the try, so a stored object of another type also lands in the
            // catch and yields null.
            return (FirebaseLeaderBoardCache) object;
        }
        catch ( final Exception e )
        {
            // Ignore
        }
        finally
        {
            v_2.a( in );
        }
        return null;
    }
    
    
    public static LocalPlayerData loadLocalPlayerData()
    {
        // Locks the same monitor as the static synchronized save methods, so reading player data
        // cannot overlap any save in this class, including one still writing "lcdata".
        synchronized ( LocalStorage.class )
        {
            final a_2 sgameFile = AppLog.files.file( "lcdata" );
            final ObjectInputStream ois;
            InputStream in = null;
            try
            {
                in = sgameFile.r();
                ois = new ObjectInputStream( in );
                final Object object = ois.readObject();
                ois.close();
                return (LocalPlayerData) object;
            }
            catch ( final Exception e )
            {
                // Ignore
            }
            finally
            {
                v_2.a( in );
            }
            return null;
        }
    }
    
    
    public static Settings loadSettings()
    {
        final a_2 file = AppLog.files.file( "john.wick" );
        final ObjectInputStream ois;
        InputStream in = null;
        try
        {
            in = file.r();
            ois = new ObjectInputStream( in );
            final Object object = ois.readObject();
            ois.close();
            return (Settings) object;
        }
        catch ( final Exception e )
        {
            // Ignore
        }
        finally
        {
            v_2.a( in );
        }
        return null;
    }
    
    
    /**
     * Returns null when nothing could be read, and prints the stack trace of each failure, which
     * the other loads do not do.
     */
    public static HashMap< Integer, GameEvent > loadGameEvents()
    {
        final a_2 sgameFile = AppLog.files.file( "sgame" );
        Object object = null;
        InputStream in = null;
        try
        {
            in = sgameFile.r();
            final ObjectInputStream ois = new ObjectInputStream( in );
            object = ois.readObject();
            ois.close();
        }
        catch ( final IOException e )
        {
            e.printStackTrace();
        }
        catch ( final ClassNotFoundException e )
        {
            e.printStackTrace();
        }
        catch ( final Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            v_2.a( in );
        }
        if ( object == null )
        {
            return null;
        }
        // The cast sits outside the try, so a stored object that is not a HashMap surfaces here as
        // a ClassCastException. The Integer and GameEvent types are not checked at this point.
        return (HashMap< Integer, GameEvent >) object;
    }
    
    
    /**
     * Static synchronized, so saves of all three kinds run one at a time, and a failed write is
     * dropped without notice.
     */
    public static synchronized void saveLeaderBoard( final FirebaseLeaderBoardCache cache )
    {
        FileOutputStream fileOut = null;
        try
        {
            // Opening this stream truncates any existing "leader" file before the new object is
            // written.
            fileOut = new FileOutputStream( AppLog.files.storagePath() + "leader" );
            final ObjectOutputStream out = new ObjectOutputStream( fileOut );
            out.writeObject( cache );
            out.flush();
            out.close();
            fileOut.close();
        }
        catch ( final Exception i )
        {
            // Ignore
        }
        finally
        {
            v_2.a( fileOut );
        }
    }
    
    
    public static synchronized void saveLocalPlayerData( final LocalPlayerData playerData )
    {
        FileOutputStream fileOut = null;
        try
        {
            fileOut = new FileOutputStream( AppLog.files.storagePath() + "lcdata" );
            final ObjectOutputStream out = new ObjectOutputStream( fileOut );
            out.writeObject( playerData );
            out.flush();
            out.close();
            fileOut.close();
        }
        catch ( final Exception i )
        {
            // Ignore
        }
        finally
        {
            v_2.a( fileOut );
        }
    }
    
    
    public static synchronized void saveGameEvents( final HashMap< Integer, GameEvent > savedGame )
    {
        FileOutputStream fileOut = null;
        try
        {
            fileOut = new FileOutputStream( AppLog.files.storagePath() + "sgame" );
            final ObjectOutputStream out = new ObjectOutputStream( fileOut );
            out.writeObject( savedGame );
            // Closing the ObjectOutputStream flushes it, so the serialized map is complete before
            // fileOut is closed.
            out.close();
            fileOut.close();
        }
        catch ( final Exception i )
        {
            // Ignore
        }
        finally
        {
            v_2.a( fileOut );
        }
    }
}
