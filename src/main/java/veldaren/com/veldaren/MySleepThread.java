package veldaren.com.veldaren;

/**
 * Carries the activity and a delay in milliseconds.
 */
public class MySleepThread extends Thread {
	MainActivity m_Context = null;
	int m_TimeMilli= 0;


	public MySleepThread(MainActivity context, int TimeMilli)
	{
		m_Context = context;
		m_TimeMilli = TimeMilli;
	}
}
