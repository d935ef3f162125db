/*
 * Runs a pull-based reading loop: step asks the SpeakerCallback for the next or previous text and
 * speaks it, and that utterance's completion calls step(true) again, so reading advances one item
 * at a time. playing gates every step, prepared records that prepare ran and release is still
 * owed, and utteranceId lets only the latest utterance drive the loop. Signal texts from the
 * callback stop, pause or wait, and the reached events retry after a short delay. The engine
 * starts asynchronously, so a start before onInit is picked up by onInit.
 */
package com.googamaphone.roboto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import core.common.events.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;

import roboto.newsreader.R;
import roboto.newsreader.userstats.StatsTracker;

/**
 * The speak-aloud toolbar. Play posts SpeakStartEvent, and the page that answers hands over its
 * SpeakerCallback and calls start. Each text the callback returns is spoken, and the next one is
 * asked for when it is done, until "The end". Stop posts SpeakStopEvent.
 */
public class SpeakListFragment extends Fragment implements TextToSpeech.OnInitListener, View.OnClickListener {
    /**
     * Matched by string value against what the callback returns, so an item whose text is exactly
     * one of these words is taken as the signal and not spoken.
     */
    private static final String END = "The end";
    private static final String SKIP = "skip";
    private static final String PAUSE = "pause_tts";
    // Time for the list to lay out the row it scrolled to before the item is asked for again.
    private static final long RETRY_DELAY_MS = 200;

    /**
     * Main-looper handler: finished utterances and delayed retries are posted here, so step runs
     * on the main thread for both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    /**
     * False until onInit reports SUCCESS; after a failed init it stays false and every step
     * returns early.
     */
    private boolean ttsReady;
    private SpeakerCallback speaker;
    /**
     * Set when prepare has been called and cleared before release, so stopSpeaking calls release
     * only once per prepared stretch.
     */
    private boolean prepared;
    private boolean playing;
    /**
     * Id of the utterance whose completion should advance reading; stopSpeaking nulls it, and the
     * counter makes each id new: speak1, speak2 and so on.
     */
    private String utteranceId;
    private int utterances;

    /**
     * Queued by the reached events; every step and every stop cancel a pending retry, so a manual
     * step or a stop supersedes it.
     */
    private final Runnable retryNext = new Runnable() {
        @Override
        public void run() {
            step(true);
        }
    };

    private final Runnable retryPrevious = new Runnable() {
        @Override
        public void run() {
            step(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine initialises asynchronously and reports through onInit; until then ttsReady is
        // false.
        tts = new TextToSpeech(getContext(), this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onDone(final String id) {
                // Utterance callbacks come off the main thread, so the id check and the step are
                // posted to the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignoring other ids keeps a stale completion, one arriving after
                        // stopSpeaking cleared utteranceId or after a newer utterance replaced it,
                        // from advancing the loop.
                        if (id.equals(utteranceId)) {
                            step(true);
                        }
                    }
                });
            }

            @Override
            public void onError(String id) {
                // An error counts as completion, so an item that fails to speak is passed over and
                // reading moves on.
                onDone(id);
            }
        });
        // Registered in onCreate and unregistered in onDestroy, so stop and retry events are
        // handled even while the view is gone.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.speak_list_toolbar, container, false);
        view.findViewById(R.id.speak_play_button).setOnClickListener(this);
        view.findViewById(R.id.speak_next_button).setOnClickListener(this);
        view.findViewById(R.id.speak_previous_button).setOnClickListener(this);
        view.findViewById(R.id.speak_stop_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps events out during teardown; stopSpeaking must run before
        // shutdown because it calls tts.stop.
        EventBusHelper.unregister(this);
        stopSpeaking();
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // If start ran before the engine was ready, playing is already true and the first item is
        // spoken here.
        ttsReady = status == TextToSpeech.SUCCESS;
        if (ttsReady && playing) {
            step(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.speak_play_button) {
            EventBusHelper.post(new SpeakStartEvent());
        } else if (id == R.id.speak_stop_button) {
            EventBusHelper.post(new SpeakStopEvent());
        } else if (speaker != null) {
            if (!prepared) {
                speaker.prepare();
                prepared = true;
            }
            playing = true;
            step(id == R.id.speak_next_button);
        }
    }

    public void setSpeaker(SpeakerCallback speaker) {
        this.speaker = speaker;
    }

    /**
     * Only the speaker now held can detach itself; passing a different instance leaves reading
     * untouched.
     */
    public void removeSpeaker(SpeakerCallback speaker) {
        if (this.speaker == speaker) {
            stopSpeaking();
            this.speaker = null;
        }
    }

    /**
     * Reads from the item after the last one read. Pressing play while reading changes nothing.
     */
    public void start() {
        // After a pause playing is false, so start runs again and calls prepare once more even
        // though prepared is already true.
        if (speaker == null || playing) {
            return;
        }
        new StatsTracker().recordSpeakAloud();
        speaker.prepare();
        prepared = true;
        playing = true;
        // If the engine is not ready yet, onInit takes the first step instead.
        if (ttsReady) {
            step(true);
        }
    }

    @Subscribe
    public void onEvent(SpeakStopEvent event) {
        stopSpeaking();
    }

    @Subscribe
    public void onEvent(ContentEndReachedEvent event) {
        handler.postDelayed(retryNext, RETRY_DELAY_MS);
    }

    @Subscribe
    public void onEvent(ContentStartReachedEvent event) {
        handler.postDelayed(retryPrevious, RETRY_DELAY_MS);
    }

    private void step(boolean forward) {
        // A pending retry is dropped first, so it cannot run after this step has already moved
        // reading on.
        handler.removeCallbacks(retryNext);
        handler.removeCallbacks(retryPrevious);
        if (!playing || speaker == null || !ttsReady) {
            return;
        }
        CharSequence text = forward ? speaker.nextItem() : speaker.previousItem();
        // String.valueOf turns a null item into the string null, so the comparisons below do not
        // throw.
        String plain = String.valueOf(text);
        // The end stops reading and releases the callback; pause only clears playing, keeping the
        // callback prepared so the next button carries on from there.
        if (END.equals(plain)) {
            stopSpeaking();
        } else if (PAUSE.equals(plain)) {
            playing = false;
        } else if (!SKIP.equals(plain)) {
            // On "skip" the Content*ReachedEvent posted before it has queued the retry.
            utteranceId = "speak" + (++utterances);
            // QUEUE_FLUSH drops anything still queued, so one item is spoken at a time.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        }
    }

    private void stopSpeaking() {
        playing = false;
        // Clearing the id makes the posted completion check fail for the utterance that tts.stop
        // cuts off.
        utteranceId = null;
        handler.removeCallbacks(retryNext);
        handler.removeCallbacks(retryPrevious);
        tts.stop();
        // prepared is cleared before release so a nested stop cannot release twice; removeSpeaker
        // calls this before nulling speaker, so the prepared callback is the one released.
        if (prepared) {
            prepared = false;
            speaker.release();
        }
    }
}
