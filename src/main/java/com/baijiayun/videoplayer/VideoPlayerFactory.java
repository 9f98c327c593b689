/*
 * Builds video players from builder switches. Builder collects a context, looping, background
 * audio, break-point play and preferred definitions. build() requires the context, creates the
 * player and applies each switch through the player interface before returning it.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

/** Makes players: the builder's switches are applied to a new BJYVideoPlayerImpl. */
public class VideoPlayerFactory {

    /**
     * Flags default to false and the definition list to null, so an unset switch either applies
     * false or is skipped in build().
     */
    public static class Builder {
        private Context context;
        private boolean supportLooping;
        private boolean supportBackgroundAudio;
        private boolean supportBreakPointPlay;
        private List<VideoDefinition> preferredDefinitions;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSupportLooping(boolean supportLooping) {
            this.supportLooping = supportLooping;
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean supportBackgroundAudio) {
            this.supportBackgroundAudio = supportBackgroundAudio;
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean supportBreakPointPlay) {
            this.supportBreakPointPlay = supportBreakPointPlay;
            return this;
        }

        public Builder setPreferredDefinitions(List<VideoDefinition> preferredDefinitions) {
            this.preferredDefinitions = preferredDefinitions;
            return this;
        }

        public IBJYVideoPlayer build() {
            // Fails at build time rather than inside the player, since every player needs a
            // context.
            if (context == null) {
                throw new IllegalStateException("context is null, call setContext first!");
            }
            BJYVideoPlayerImpl player = new BJYVideoPlayerImpl(context);
            // Looping and background audio are always applied, false included, so the builder's
            // values override the player's own defaults.
            player.supportLooping(supportLooping);
            player.supportBackgroundAudio(supportBackgroundAudio);
            // Break-point memory is only ever switched on here, never off, and it reuses the
            // builder's context.
            if (supportBreakPointPlay) {
                player.enableBreakPointMemory(context);
            }
            // With no list given, the player keeps whatever definition order it starts with.
            if (preferredDefinitions != null) {
                player.setPreferredDefinitions(preferredDefinitions);
            }
            return player;
        }
    }
}
