/*
 * Mutable working state for an MD5-style digest: one 64-byte block buffer, four chaining words and
 * a running byte count. The copy constructor clones another state so both can continue
 * independently.
 */
package com.norverex.core.security.protocols;

class DigestState
{
    /**
     * One input block is 64 bytes.
     */
    byte[] buffer = new byte[64];
    int[] state = new int[4];
    /**
     * Total bytes fed so far.
     */
    long byteCount = 0L;

    public DigestState()
    {
        // MD5 initial chaining values
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    public DigestState(DigestState source)
    {
        // Runs the default initialisation first; every field is then overwritten from source.
        this();

        // The arrays are copied element by element, so the two states never share buffers.
        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = source.buffer[i];
        }

        for (int i = 0; i < state.length; i++)
        {
            state[i] = source.state[i];
        }

        byteCount = source.byteCount;
    }
}
