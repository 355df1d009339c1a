/*
 * Runs on its own thread to download the player's photo, crop it to a circle with
 * TextureCache.makeCircular, write it as "playerImage.png" and post a PlayerImageApplier that
 * builds the texture from that file.
 */
package app.core;

import app.game.ResourcesManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;

import platform.AppLog;
import m1.a_2;

import java.io.OutputStream;

class PlayerImageDownloader implements Runnable
{
    final String url;
    final ResourcesManager resources;
    final d_2 callback;
    
    
    PlayerImageDownloader( final String url, final ResourcesManager resources, final d_2 widget )
    {
        this.url = url;
        this.resources = resources;
        this.callback = widget;
    }
    
    
    public void run()
    {
        // A body of 102400 bytes or more makes downloadInto return 0. In that case nothing is
        // written or posted, and the callback is never reached.
        final byte[] buffer = new byte[ 102400 ];
        
        final int size = TextureCache.downloadInto( buffer, url );
        if ( size != 0 )
        {
            final Pixmap rawPixmap = new Pixmap( buffer, 0, size );
            final Pixmap rounded = TextureCache.makeCircular( rawPixmap );
            rawPixmap.a();
            
            final a_2 file = AppLog.files.file( "playerImage.png" );
            final OutputStream out = file.z( false );
            try
            {
                out.write( PngEncoder.encodePng( rounded ) );
                out.close();
                rounded.a();
                
                // The applier is posted only after the PNG is fully written and closed, so it
                // always reads a complete file.
                AppLog.logger.post( new PlayerImageApplier( this, file ) );
            }
            catch ( final Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
