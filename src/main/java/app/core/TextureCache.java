/*
 * Supplies circular player profile textures keyed by a caller string. It looks first in an
 * in-memory map, then in a "profilepics/" storage folder, and fetchPlayerTexture can also download
 * from a URL. Downloads run on new threads: downloadInto fills a fixed buffer, makeCircular crops
 * the image, PngEncoder writes it to disk, and a runnable posted through AppLog.logger creates the
 * Texture and reports it through TextureCallback. startPlayerImageDownload runs the same steps
 * through PlayerImageDownloader for the player's own photo.
 */
package app.core;

import app.game.ResourcesManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;

import platform.AppLog;
import h2.v_2;
import m1.a_2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class TextureCache
{
    /**
     * Read by both lookups, filled by fetchPlayerTexture and the posted loader runnables, and
     * emptied by disposeAll.
     */
    private static final HashMap< String, Texture > textureCache = new HashMap< String, Texture >();
    
    
    public interface TextureCallback
    {
        public void onLoaded( final Texture texture );
        
        
        public void onFailed();
    }
    
    
    public static void disposeAll()
    {
        for ( final Texture texture : textureCache.values() )
        {
            // Calls a() on each cached texture, then clears the map so that the next lookup misses
            // and loads again.
            texture.a();
        }
        
        textureCache.clear();
    }
    
    
    /**
     * Returns the number of bytes read, or 0 on any exception or when the body fills the buffer,
     * so 0 is the only failure signal. Example: with a 102400-byte buffer, a body of exactly
     * 102400 bytes still returns 0, because the full-buffer check runs before the end of the
     * stream is seen.
     */
    static int downloadInto( final byte[] buffer, final String url )
    {
        InputStream in = null;
        try
        {
            final URLConnection connection = ( (HttpURLConnection) new URL( url ).openConnection() );
            connection.setDoInput( true );
            connection.setDoOutput( false );
            connection.setUseCaches( true );
            connection.connect();
            in = connection.getInputStream();
            
            int size = 0;
            while ( true )
            {
                if ( size == buffer.length )
                {
                    // the download does not fit into the buffer
                    return 0;
                }
                final int read = in.read( buffer, size, buffer.length - size );
                if ( read == -1 )
                {
                    break;
                }
                else
                {
                    size += read;
                }
            }
            
            return size;
        }
        catch ( final Exception e )
        {
        }
        finally
        {
            v_2.a( in );
        }
        
        return 0;
    }
    
    
    /**
     * Static synchronized, so concurrent fetch threads download and encode one at a time. onFailed
     * is called on the download thread, while onLoaded is called from the posted runnable, which
     * also creates the Texture and stores it under key.
     */
    private static synchronized void downloadAndCache( final String key, final String url, final a_2 file, final TextureCallback callback )
    {
        final byte[] buffer = new byte[ 102400 ];
        
        final int size = downloadInto( buffer, url );
        if ( size != 0 )
        {
            try
            {
                final Pixmap rawPixmap = new Pixmap( buffer, 0, size );
                final Pixmap rounded = makeCircular( rawPixmap );
                rawPixmap.a();
                
                final OutputStream out = file.z( false );
                out.write( PngEncoder.encodePng( rounded ) );
                out.close();
                rounded.a();
                
                final Runnable r = new Runnable()
                {
                    public void run()
                    {
                        final Texture texture = new Texture( file );
                        textureCache.put( key, texture );
                        callback.onLoaded( texture );
                    }
                };
                AppLog.logger.post( r );
            }
            catch ( final Exception e )
            {
                e.printStackTrace();
                callback.onFailed();
            }
        }
        else
        {
            callback.onFailed();
        }
    }
    
    
    /**
     * Offline lookup that never downloads. A texture loaded from disk here is passed back without
     * being added to the memory map.
     */
    public static void getPlayerTexture( final String key, final TextureCallback callback )
    {
        if ( key == null )
        {
            callback.onFailed();
            return;
        }
        
        if ( textureCache.containsKey( key ) )
        {
            callback.onLoaded( textureCache.get( key ) );
            return;
        }
        
        // k() is called when d() is false, and then h() supplies the entries to scan.
        final a_2 locRoot = AppLog.files.file( "profilepics/" );
        if ( !locRoot.d() )
        {
            locRoot.k();
        }
        final a_2[] files = locRoot.h();
        
        for ( final a_2 file : files )
        {
            if ( file.m().equals( key ) )
            {
                try
                {
                    final Texture texture = new Texture( file );
                    callback.onLoaded( texture );
                    return;
                }
                catch ( final Exception e )
                {
                    callback.onFailed();
                    return;
                }
            }
        }
        
        // Runs only when no entry matched. With more than 150 entries, b() is called on every one
        // of them.
        if ( files.length > 150 )
        {
            for ( final a_2 file : files )
            {
                file.b();
            }
        }
        
        callback.onFailed();
        
    }
    
    
    public static void fetchPlayerTexture( final String key, final String url, final TextureCallback callback )
    {
        if ( textureCache.containsKey( key ) )
        {
            callback.onLoaded( textureCache.get( key ) );
            return;
        }
        
        final a_2 locRoot = AppLog.files.file( "profilepics/" );
        if ( !locRoot.d() )
        {
            locRoot.k();
        }
        
        final a_2[] files = locRoot.h();
        for ( final a_2 file : files )
        {
            if ( file.m().equals( key ) )
            {
                try
                {
                    final Texture texture = new Texture( file );
                    textureCache.put( key, texture );
                    callback.onLoaded( texture );
                    return;
                }
                catch ( final Exception e )
                {
                }
            }
        }
        
        if ( files.length > 150 )
        {
            for ( final a_2 file : files )
            {
                file.b();
            }
        }
        
        // A null url or the literal "na" means there is nothing to download.
        if ( url == null || url.equals( "na" ) )
        {
            callback.onFailed();
        }
        else
        {
            final Thread t = new Thread( new Runnable()
            {
                public void run()
                {
                    // The target is "profilepics/" plus key plus ".png". downloadAndCache writes
                    // it before the texture is built from it.
                    final a_2 file = AppLog.files.file( "profilepics/" + key + ".png" );
                    downloadAndCache( key, url, file, callback );
                }
            } );
            t.start();
        }
    }
    
    
    public static void startPlayerImageDownload( final String url, final d_2 widget, final ResourcesManager resources )
    {
        final Thread t = new Thread( new PlayerImageDownloader( url, resources, widget ) );
        t.start();
    }
    
    
    // Copies the pixels inside the inscribed circle and clears the rest.
    static Pixmap makeCircular( final Pixmap pixmap )
    {
        final int w = pixmap.R();
        final int h = pixmap.O();
        
        final Pixmap out = new Pixmap( pixmap.R(), pixmap.O(), Pixmap.Format.RGBA8888 );
        
        // The centre is (r, r) with r = w / 2.0 on both axes, so the circle follows the width.
        // Example: w = h = 100 gives r = 50; pixel (50, 50) is copied, and corner (0, 0), about
        // 70.7 away, is cleared. A distance of exactly r is also cleared.
        final double r = w / 2.0;
        
        for ( int y = 0; y < h; ++y )
        {
            for ( int x = 0; x < w; ++x )
            {
                final double dx = r - x;
                final double dy = r - y;
                final double distance = Math.sqrt( dx * dx + dy * dy );
                
                if ( distance < r )
                {
                    out.f( x, y, pixmap.getPixel( x, y ) );
                }
                else
                {
                    out.f( x, y, 0 );
                }
            }
        }
        
        return out;
    }
}
