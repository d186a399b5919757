/*
 * Compound view with a play/pause button, a seek bar and time labels for one audio track; it has
 * no playback engine of its own. The host sets a title and duration, then pushes positions through
 * setProgress. User taps and drags are reported back through OnStateChangeListener, while calls
 * with fromUser false only change the button image and status. status moves between STATUS_READY,
 * STATUS_PLAY and STATUS_PAUSE, and it decides what a button tap does.
 */
package ralleno.mobile.a.scientech.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.util.TimeUtil;

@SuppressLint("NewApi")
public class InlineAudioPlayer extends LinearLayout
	implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private static final String TAG = InlineAudioPlayer.class.getSimpleName();
	public interface OnStateChangeListener{
		public void onPlay();
		public void onPause();
		public void onSeek(int seek);
	}
	
	private OnStateChangeListener onStateChangeListener;
	private TextView txtTitle, txtTime, txtDuration;
	private SeekBar skbProgress;
	private Button btnPlay;
	/**
	 * Holds one of the three STATUS_ constants; it starts at STATUS_READY in init and is changed
	 * afterwards only by play and pause.
	 */
	private int status;
	public static final int STATUS_READY = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_PLAY = 3;
	private Context context;
	
	public InlineAudioPlayer(Context context) {
		super(context, null);
		initWithContext(context);
	}
	
	public InlineAudioPlayer(Context context, AttributeSet attrs){
		super(context, attrs, 0);
		initWithContext(context);
	}
	@SuppressLint("NewApi")
	public InlineAudioPlayer(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle, 0);
		initWithContext(context);
	}
	@SuppressLint("NewApi")
	public InlineAudioPlayer(Context context, AttributeSet attrs, int defStyle, int default_title_id){
		super(context, attrs, defStyle, default_title_id);
		initWithContext(context);
	}
	
	private void initWithContext(Context context){
		this.context = context;
		onStateChangeListener = null;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated children directly to this layout, so the lookups in init search
		// this view's own tree.
		View layout = inflater.inflate(R.layout.layout_inline_audioplayer, this, true);
		
		init(layout);
	}
	
	private void init(View layout){
		txtTitle = (TextView)layout.findViewById(R.id.ap_title);
		txtTitle.setText("");
		txtTime = (TextView)layout.findViewById(R.id.ap_time);
		txtTime.setText("00:00");
		txtDuration = (TextView)layout.findViewById(R.id.ap_duration);
		txtDuration.setText("00:00");
		skbProgress = (SeekBar)layout.findViewById(R.id.ap_seekbar);
		skbProgress.setOnSeekBarChangeListener(this);
		skbProgress.setProgress(0);
		btnPlay = (Button)layout.findViewById(R.id.ap_playbtn);
		btnPlay.setOnClickListener(this);
		
		status = STATUS_READY;
	}

	public void setTitle(String title){
		txtTitle.setText(title);
	}
	
	@SuppressLint("NewApi")
	public void setDuration(int duration){
		// Progress values share this scale, so setProgress and onSeek use the same units as the
		// duration passed here; setDuration(90000) makes the bar span 0 to 90000. The bar is also
		// enabled here.
		skbProgress.setMax(duration);
		txtDuration.setText(TimeUtil.formatDuration(duration));
		skbProgress.setEnabled(true);
	}
	
	public void setProgress(int progress){
		// A position update arriving while not in STATUS_PLAY switches the view to playing
		// silently (fromUser false), so the button image follows the host's playback without a
		// callback.
		if(status != STATUS_PLAY)
			play(false);
		skbProgress.setProgress(progress);
		txtTime.setText(TimeUtil.formatDuration(progress));
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void play(boolean fromUser){
		btnPlay.setBackground(context.getResources().getDrawable(R.drawable.audioplayer_pause));
		status = STATUS_PLAY;
		if(fromUser && onStateChangeListener != null)
			onStateChangeListener.onPlay();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void pause(boolean fromUser){
		// Pausing from READY or PAUSE is ignored, so onPause fires only after the player has
		// entered STATUS_PLAY.
		if(status != STATUS_PLAY)
			return;
		btnPlay.setBackground(context.getResources().getDrawable(R.drawable.audioplayer_play));
		status = STATUS_PAUSE;
		if(fromUser && onStateChangeListener != null)
			onStateChangeListener.onPause();
	}
	
	public int getStatus(){
		return status;
	}
	
	@Override
	public void onClick(View v){
		if(v == btnPlay){
			// READY and PAUSE both start playback and PLAY pauses it; each change is reported to
			// the listener as a user action.
			if(status == STATUS_PAUSE || status == STATUS_READY)
				play(true);
			else
				pause(true);
		}
	}

	@Override
	public void onProgressChanged(SeekBar v, int progress, boolean fromUser){
		// Only user drags are forwarded, and they are forwarded on every change during the drag;
		// progress set through setProgress has fromUser false and is not echoed back.
		if(fromUser && onStateChangeListener != null)
			onStateChangeListener.onSeek(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar v){
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar v){
		// The time label is refreshed once when the drag ends, not on each change while dragging.
		txtTime.setText(TimeUtil.formatDuration(v.getProgress()));
	}
	
	/**
	 * @param onStateChangeListener the onStateChangeListener to set
	 */
	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener){
		this.onStateChangeListener = onStateChangeListener;
	}
}
