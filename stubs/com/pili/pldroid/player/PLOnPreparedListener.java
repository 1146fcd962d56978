// Stand-in for PLDroidPlayer's PLOnPreparedListener (com.pili.pldroid.player), which no registry serves.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
