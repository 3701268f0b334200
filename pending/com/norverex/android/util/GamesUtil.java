/*
 * Maps each Genre constant to a resource id for its label and starts banner-image tasks for games.
 * The genre table is filled once in the static block and is only read afterwards. loadGameBanner
 * builds and executes a GetGameBannerImageTask, then returns the task so the caller holds the
 * running instance and can cancel it.
 */
package com.norverex.android.util;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norverex.core.data.games.Game;
import com.norverex.core.data.games.Genre;
import com.norverex.android.R;

import java.util.EnumMap;

public final class GamesUtil {

    /**
     * A Genre constant with no put in the block below has no entry, and getGenreResId reports that
     * as -1.
     */
    private static final EnumMap<Genre, Integer> genreResIds = new EnumMap<Genre, Integer>(Genre.class);

    static {
        genreResIds.put(Genre.NONE, R.genre_none);
        genreResIds.put(Genre.ACTION, R.genre_action);
        genreResIds.put(Genre.ADVENTURE, R.genre_adventure);
        genreResIds.put(Genre.ARCADE, R.genre_arcade);
        genreResIds.put(Genre.BOARD, R.genre_board);
        genreResIds.put(Genre.CARD, R.genre_card);
        genreResIds.put(Genre.CASINO, R.genre_casino);
        genreResIds.put(Genre.DICE, R.genre_dice);
        genreResIds.put(Genre.EDUCATIONAL, R.genre_educational);
        genreResIds.put(Genre.FAMILY, R.genre_family);
        genreResIds.put(Genre.MUSIC, R.genre_music);
        genreResIds.put(Genre.PUZZLE, R.genre_puzzle);
        genreResIds.put(Genre.RACING, R.genre_racing);
        genreResIds.put(Genre.ROLEPLAYING, R.genre_roleplaying);
        genreResIds.put(Genre.SIMULATION, R.genre_simulation);
        genreResIds.put(Genre.SPORTS, R.genre_sports);
        genreResIds.put(Genre.STRATEGY, R.genre_strategy);
        genreResIds.put(Genre.TRIVIA, R.genre_trivia);
        genreResIds.put(Genre.WORD, R.genre_word);
        genreResIds.put(Genre.CASUAL, R.genre_casual);
        genreResIds.put(Genre.MIDCORE, R.genre_midcore);
        genreResIds.put(Genre.HARDCORE, R.genre_hardcore);
        genreResIds.put(Genre.ADULT, R.genre_adult);
        genreResIds.put(Genre.MULTIPLAYER, R.genre_multiplayer);
        genreResIds.put(Genre.SINGLEPLAYER, R.genre_singleplayer);
        genreResIds.put(Genre.COMPETITIVE, R.genre_competitive);
        genreResIds.put(Genre.COOPERATIVE, R.genre_cooperative);
    }

    public static int getGenreResId(final Genre genre) {
        final Integer res = genreResIds.get(genre);
        // -1 means there is no mapping. A null genre also lands here, because EnumMap.get returns
        // null for a null key. Unboxing happens only when an entry exists.
        return res == null ? -1 : res;
    }

    public static GamesUtil$GetGameBannerImageTask loadGameBanner(final ImageView imageView, final ProgressBar progressBar, final Game game, final int size) {
        final GamesUtil$GetGameBannerImageTask image = new GamesUtil$GetGameBannerImageTask(imageView, progressBar, size);
        // AsyncTask.execute must run on the main thread, so loadGameBanner must be called from
        // there too. The task is already queued or running when it is returned.
        image.execute(game);
        return image;
    }

}
