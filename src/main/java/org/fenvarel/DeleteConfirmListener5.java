/*
 * Handles the only item of the dialog shown for a missing file: it removes that path's row from
 * the download table and leaves other tables and the disk alone.
 */
package org.fenvarel;

import android.content.DialogInterface;

import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;

class DeleteConfirmListener5 implements DialogInterface.OnClickListener{
    final String filePath;
    final DownloadedMusicFragment fragment;
    DeleteConfirmListener5(DownloadedMusicFragment f, String path){
        fragment = f;
        filePath = path;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.context.getContentResolver().delete(DownloadedSongsContract.contentUri, "fpath = ?", new String[]{filePath});
    }
}
