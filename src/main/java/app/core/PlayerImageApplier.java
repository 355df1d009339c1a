/*
 * Runnable that builds a Texture from the PNG written by PlayerImageDownloader, stores it as the
 * downloader's ResourcesManager playerPhotoTexture, and passes it to the callback's M0 wrapped in
 * j_2 and i_2.
 */
package app.core;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.i_2;

import g2.j_2;
import m1.a_2;

class PlayerImageApplier implements Runnable
{
    final PlayerImageDownloader downloader;
    final a_2 file;
    
    
    PlayerImageApplier( final PlayerImageDownloader downloader, final a_2 file )
    {
        this.downloader = downloader;
        this.file = file;
    }
    
    
    public void run()
    {
        final Texture texture = new Texture( file );
        downloader.resources.playerPhotoTexture = texture;
        downloader.callback.M0( new j_2( new i_2( texture ) ) );
    }
}
