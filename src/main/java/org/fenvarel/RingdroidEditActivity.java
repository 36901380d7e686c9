/*
 * Lets the user preview and save a frame range of an audio file. onCreate loads the file twice, as
 * frames for cutting and in a MediaPlayer for preview. Positions are kept as frame counts and
 * converted to seconds for the text fields and to milliseconds for the player. Every action reads
 * the fields first through readPositions, so typed values win over the stored ones.
 */
package org.fenvarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import org.drarorex.fenvarel.editer.AudioEditor;

/**
 * Cuts a run of MP3 frames out of the file whose path is the intent's data. Start and end are
 * shown and typed in seconds. The cut is saved beside the file and set as ringtone,
 * notification or alarm sound, or handed to ChooseContactActivity for one contact.
 */
public class RingdroidEditActivity extends Activity implements DialogInterface.OnClickListener {
	AudioEditor soundFile;
	Dialog progressDialog;
	final Handler handler = new Handler();
	Runnable timerRunnable;
	int startPos;
	int endPos;
	/**
	 * -1 is never a frame number, so after a reset any position differs from the last one shown.
	 */
	int lastDisplayedStartPos = -1;
	int lastDisplayedEndPos = -1;
	EditText startText;
	EditText endText;
	private String path;
	private MediaPlayer player;
	/**
	 * Posted with the preview's length, so the preview stops at the end frame instead of playing
	 * on.
	 */
	private final Runnable previewEnd = new Runnable() {
		public void run() {
			onPlaybackComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_editor);
		startText = (EditText) findViewById(R.id.starttext);
		endText = (EditText) findViewById(R.id.endtext);
		path = getIntent().getData().toString();
		setTitle(new File(path).getName());
		try {
			// Any failure here, in reading the frames or in preparing the player, leads to the
			// error dialog, and the rest of onCreate is skipped, so endPos and the timer are never
			// set.
			soundFile = AudioEditor.load(path, null);
			player = new MediaPlayer();
			player.setDataSource(path);
			player.prepare();
			player.setOnCompletionListener(new PlaybackCompleteListener(this));
		} catch (Exception e) {
			showError("ReadError", getText(R.string.read_error), e);
			return;
		}
		endPos = soundFile.getNumFrames();
		timerRunnable = new TextSyncRunnable(this);
		handler.post(timerRunnable);
	}

	CharSequence formatPosition(int frame) {
		// Frames times samples per frame, divided by the sample rate, gives seconds: with 1152
		// samples per frame at 44100 Hz, frame 100 is 115200 / 44100 = 2.61. The format follows
		// the default locale, so the separator may be a comma.
		return String.format("%.2f", (double) frame * soundFile.getSamplesPerFrame() / soundFile.getSampleRate());
	}

	/** The frame at the seconds typed in the field, within the file; pos if it holds no number. */
	private int typedPosition(EditText text, int pos) {
		try {
			// Reverses formatPosition, with commas turned into dots so a value in the locale's
			// format still parses: 2.61 s at 44100 Hz and 1152 samples per frame is 99.9, which
			// rounds to frame 100 and is then clamped to 0 .. number of frames.
			double frame = Double.parseDouble(text.getText().toString().replace(',', '.'))
					* soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
			return Math.max(0, Math.min(soundFile.getNumFrames(), (int) Math.round(frame)));
		} catch (NumberFormatException e) {
			return pos;
		}
	}

	/** Takes start and end from the fields; TextSyncRunnable then shows them as it reads them. */
	private void readPositions() {
		startPos = typedPosition(startText, startPos);
		endPos = typedPosition(endText, endPos);
		lastDisplayedStartPos = lastDisplayedEndPos = -1;
	}

	private int millis(int frame) {
		// The math is done in long because frame times samples per frame times 1000 soon passes
		// the int range: 10000 frames of 1152 samples is 11.52 billion before the division.
		return (int) ((long) frame * soundFile.getSamplesPerFrame() * 1000 / soundFile.getSampleRate());
	}

	/** Play button: previews the range from start to end, or stops the preview. */
	public void onPlay(View view) {
		if (player.isPlaying()) {
			onPlaybackComplete();
			return;
		}
		readPositions();
		player.seekTo(millis(startPos));
		player.start();
		// The stop is scheduled after the range's length in milliseconds. If end lies before
		// start, the delay is negative and the stop runs at once.
		handler.postDelayed(previewEnd, millis(endPos) - millis(startPos));
	}

	synchronized void onPlaybackComplete() {
		// Removing the pending stop first keeps the callback of an already stopped preview from
		// pausing a later one.
		handler.removeCallbacks(previewEnd);
		if (player.isPlaying())
			player.pause();
	}

	/** Save button: asks what the cut is for. */
	public void onSave(View view) {
		new AlertDialog.Builder(this).setTitle(R.string.cut_save_as).setItems(R.array.cut_types, this).show();
	}

	/** Saves the range for the use picked: 0 ringtone, 1 notification, 2 alarm, 3 a contact's ringtone. */
	public void onClick(DialogInterface dialog, int which) {
		onPlaybackComplete();
		readPositions();
		String name = new File(path).getName().replaceFirst("\\.[^.]*$", "");
		CharSequence title = name + " " + formatPosition(startPos) + "-" + formatPosition(endPos);
		// The cut is written next to the source and named by its range, e.g. "song 1.00-5.00.mp3",
		// so saving the same range twice gives the same name.
		String outPath = new File(new File(path).getParentFile(), title + ".mp3").getPath();
		progressDialog = ProgressDialog.show(this, null, getText(R.string.cut_saving), true, false);
		new SaveRangeThread(this, outPath, startPos, endPos, title, which).start();
	}

	/** Adds the saved file to the media store and sets it for the use picked. */
	void onSaveFinished(CharSequence title, String outPath, File outFile, int flags) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, outPath);
		values.put(MediaStore.MediaColumns.TITLE, title.toString());
		values.put(MediaStore.MediaColumns.SIZE, outFile.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, flags == 0 || flags == 3);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, flags == 1);
		values.put(MediaStore.Audio.Media.IS_ALARM, flags == 2);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outPath), values);
		// For choice 3 the new media uri becomes the intent data, which ChooseContactActivity
		// writes as the picked contact's ringtone in place of the default.
		if (flags == 3) {
			startActivity(new Intent(Intent.ACTION_EDIT, uri, this, ChooseContactActivity.class));
		} else {
			// TYPE_RINGTONE 1, TYPE_NOTIFICATION 2, TYPE_ALARM 4
			RingtoneManager.setActualDefaultRingtoneUri(this, 1 << flags, uri);
			Toast.makeText(this, R.string.cut_saved, Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows the message in a dialog that closes the editor. */
	void showError(String name, CharSequence message, Exception e) {
		Log.e("RingdroidEditActivity", name, e);
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new FinishOnClick(this)).show();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending preview stop and any timer runnable still queued, so none of them runs
		// on a destroyed activity; player is null when the frame load failed before it was
		// created.
		handler.removeCallbacksAndMessages(null);
		if (player != null)
			player.release();
		super.onDestroy();
	}
}
