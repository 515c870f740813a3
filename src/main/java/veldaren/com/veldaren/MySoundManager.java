/*
 * Plays the game's fixed set of sounds through one SoundPool, mapping game sound ids to the
 * SoundPool sample and stream ids kept in each MySound. The constructor registers the sounds and
 * starts loading them asynchronously. The load-complete listener marks each sound loaded, which
 * IsAllLoaded reports for MySleepThread to poll. onPause releases the pool and clears all state,
 * and onResume rebuilds it, so sounds cannot play again until they are reloaded. PlaySound parses
 * a command string into stop and play actions.
 */
package veldaren.com.veldaren;

import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.ArrayList;

public class MySoundManager {

    MainActivity m_Context = null;
    SoundPool mySoundPool = null;

    ArrayList<MySound> mySounds;


    public MySoundManager(MainActivity context)
    {
        m_Context = context;

        mySounds = new ArrayList<MySound>();
        // Game ids 4 and 6 loop and the rest play once; these ids are the ones PlaySound commands
        // refer to.
        mySounds.add(new MySound(4, R.raw.slide, true));
        mySounds.add(new MySound(6, R.raw.snowwalk, true));
        mySounds.add(new MySound(21, R.raw.splash, false));
        mySounds.add(new MySound(100, R.raw.click, false));
        mySounds.add(new MySound(101, R.raw.error, false));

        SetUpSoundPool();
    }

    public void SetUpSoundPool()
    {
        if (mySoundPool == null)
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            mySoundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(3)
                    .build();

            mySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    // Status 0 means success; a failed load leaves the sound unloaded, so
                    // IsAllLoaded stays false.
                    if (status == 0)
                    {
                        MySound sound = FindMySoundByIdAndroidSoundId(sampleId);
                        if (sound != null)
                        {
                            sound.m_IsLoaded = true;
                        }
                    }

                }
            });

            for (MySound sound : mySounds) {
                // load returns at once with a sample id; the sound is only usable after the
                // listener above fires for that id.
                sound.m_IdAndroidSoundId = mySoundPool.load(m_Context, sound.m_ResId, 1);
            }
        }
    }

    public void onResume()
    {
        if (mySoundPool == null) {
            SetUpSoundPool();
        }
    }
    public void onPause()
    {
        if (mySoundPool != null) {
            mySoundPool.release();
            // Nulling the pool lets onResume build a new one. Its sounds are neither loaded nor
            // playing until the new pool loads them.
            mySoundPool = null;
            for (MySound sound : mySounds) {
                sound.m_IsLoaded = false;
                sound.m_IsPlaying = false;
            }
        }
    }
    /**
     * Returns true for an empty list; one unloaded sound makes it false.
     */
    public boolean IsAllLoaded()
    {
        for (MySound sound : mySounds) {
            if (!sound.m_IsLoaded)
            {
                return false;
            }
        }
        return true;
    }

    public MySound FindMySoundByIdMyId(int IdMyId)
    {
        // Any exception during the search is swallowed and reported as not found.
        try {
            for (MySound sound : mySounds) {
                if (sound.m_IdMyId == IdMyId) {
                    return sound;
                }
            }
        }
        catch (Exception e) {

        }
        return null;
    }

    public MySound FindMySoundByIdAndroidSoundId(int IdAndroidSoundId)
    {
        for (MySound sound : mySounds) {
            if (sound.m_IdAndroidSoundId == IdAndroidSoundId) {
                return sound;
            }
        }
        return null;
    }

    /**
     * Stream ids are -1 for sounds never played or already stopped, so a -1 lookup returns the
     * first such sound.
     */
    public MySound FindMySoundByIdAndroidStreamId(int IdAndroidStreamId)
    {
        for (MySound sound : mySounds) {
            if (sound.m_IdAndroidStreamId == IdAndroidStreamId) {
                return sound;
            }
        }
        return null;
    }


    public void play(int IdMyId)
    {
        MySound sound = FindMySoundByIdMyId(IdMyId);
        if (sound != null)
        {
            if (sound.m_IsLoaded)
            {
                if (!sound.m_IsPlaying)
                {
                    // A loop value of -1 repeats until stopped and 0 plays once. Only looping
                    // sounds are marked playing, so a one-shot sound can start again on every
                    // call, while a playing loop is not restarted.
                    sound.m_IdAndroidStreamId = mySoundPool.play(sound.m_IdAndroidSoundId, 1, 1,
                            1, sound.m_IsLoop ? -1: 0, 1);
                    sound.m_IsPlaying = sound.m_IsLoop;
                }

            }
        }
    }
    /**
     * Takes a SoundPool stream id, not a game sound id like the other controls.
     */
    public void pause(int IdAndroidStreamId)
    {
        MySound sound = FindMySoundByIdAndroidStreamId(IdAndroidStreamId);
        if (sound != null)
        {
            if (sound.m_IsPlaying)
            {
                mySoundPool.pause(sound.m_IdAndroidStreamId);
                sound.m_IsPlaying = false;
            }
        }
    }
    public void pauseAll()
    {
        // autoPause pauses every active stream in the pool, and all flags are cleared to match.
        mySoundPool.autoPause();
        for (MySound sound : mySounds) {
            sound.m_IsPlaying = false;
        }
    }


    public void resume(int IdMyId)
    {
        MySound sound = FindMySoundByIdMyId(IdMyId);
        if (sound != null)
        {
            if (sound.m_IsLoaded)
            {
                if (!sound.m_IsPlaying)
                {
                    // Resumes the stream saved by the last play and, as in play, marks only loops
                    // as playing.
                    mySoundPool.resume(sound.m_IdAndroidStreamId);
                    sound.m_IsPlaying = sound.m_IsLoop;
                }
            }
        }
    }

    public void stop(int IdMyId)
    {
        MySound sound = FindMySoundByIdMyId(IdMyId);
        if (sound != null)
        {
            // Only loops are ever marked playing, so this stops loops only; one-shot sounds are
            // left to finish.
            if (sound.m_IsPlaying)
            {
                mySoundPool.stop(sound.m_IdAndroidStreamId);
                sound.m_IdAndroidStreamId = -1;
                sound.m_IsPlaying = false;
            }
        }
    }

    /*
 * Play Sound Info
 * SoundId,PlayOrStop,ComparisonId
 * Can have multiple sound info separated by ;
 * SoundId, ID to your Sound
 * PlayOrStop,
 * 	  1 = play,
 *    anything else = stop
 * ComparisonId = If the sound with this ID is already playing,
 *    the sound is not started.
 * 		Set to -1 to always play
  */
    public void PlaySound(String strPlaySounds)
    {
        String soundInfoSeparator = ";";
        String fieldSeparator = ",";
        // Example: 4,0,-1;21,1,4 stops sound 4, then plays 21 because 4 is no longer playing.
        String [] soundInfos = strPlaySounds.split(soundInfoSeparator);

        ArrayList<Integer[]> PlaySounds = new ArrayList<Integer[]>();
        ArrayList<Integer> StopSounds = new ArrayList<Integer>();

        for (String soundInfo : soundInfos)
        {
            if (soundInfo.length() > 0) {
                String fields[] = soundInfo.split(fieldSeparator);
                // Records with fewer than three fields or an empty field are skipped, and extra
                // fields are ignored. A non-numeric field makes parseInt throw
                // NumberFormatException out of this method.
                if (fields != null && fields.length >= 3 && fields[0].length() > 0 && fields[1].length() > 0 && fields[2].length() > 0) {
                    int SoundId = Integer.parseInt(fields[0]);
                    int Op = Integer.parseInt(fields[1]);
                    int ComparisonId = Integer.parseInt(fields[2]);
                    Integer [] entry = {SoundId, ComparisonId};
                    if (Op == 1) {
                        PlaySounds.add(entry);
                    } else {
                        StopSounds.add(SoundId);
                    }
                }
            }
        }

        // All stops run before any play, so a stop followed by a play of the same loop in one
        // string restarts it.
        int number;
        number = StopSounds.size();
        for (int i=0; i<number; i++){
            stop(StopSounds.get(i));
        }


        number = PlaySounds.size();
        for (int i=0; i<number ; i++) {
            Integer[] entry = PlaySounds.get(i);
            int SoundId = entry[0];
            int ComparisonId = entry[1];
            // The comparison is checked at play time, after the stops and any earlier plays in
            // this string. An id of -1 matches no registered sound, so ms is null and the sound
            // plays.
            MySound ms = FindMySoundByIdMyId(ComparisonId);
            if (ms == null || !ms.m_IsPlaying)
            {
                play(SoundId);
            }
        }

    }

}
