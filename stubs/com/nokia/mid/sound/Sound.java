/*
 * Stand-in for Nokia's com.nokia.mid.sound.Sound (Nokia UI API, served by no registry): the phone's
 * speaker. It plays nothing, but its state follows play and stop with Nokia's values:
 * 0 playing, 1 stopped.
 */
package com.nokia.mid.sound;

public class Sound
{
    public static final int FORMAT_TONE = 1;

    private int state = 1;

    public Sound(byte[] data, int type)
    {
        init(data, type);
    }

    public void init(byte[] data, int type)
    {
        state = 1;
    }

    public void setGain(int gain)
    {
        // no speaker: there is no volume to keep
    }

    public void play(int loop)
    {
        state = 0;
    }

    public void stop()
    {
        state = 1;
    }

    public int getState()
    {
        return state;
    }
}
