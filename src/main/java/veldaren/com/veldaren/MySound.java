/*
 * Holds one sound's game id, raw resource, loop flag, load and play state, and the SoundPool
 * sample and stream ids, both -1 until assigned.
 */
package veldaren.com.veldaren;

public class MySound {
    int m_IdMyId=0;
    int m_ResId=0;
    boolean m_IsLoaded=false;
    boolean m_IsLoop=false;
    boolean m_IsPlaying=false;

    int m_IdAndroidSoundId= -1;
    int m_IdAndroidStreamId= -1;

    public MySound(int IdMyId, int ResId, boolean IsLoop)
    {
        m_IdMyId = IdMyId;
        m_ResId = ResId;
        m_IsLoaded = false;
        m_IsLoop = IsLoop;
        m_IsPlaying = false;
    }



}
