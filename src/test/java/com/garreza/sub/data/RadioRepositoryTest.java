package com.garreza.sub.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garreza.sub.model.RadioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.RadioRepository;

@RunWith(RobolectricTestRunner.class)
public class RadioRepositoryTest {

    @Test
    public void favoritesSurviveRestartAndMarkLists() {
        Context context = RuntimeEnvironment.getApplication();
        RadioRepository repository = new RadioRepository(context);
        RadioModel radio = repository.getSingleRadio();
        RadioModel removed = repository.getListRadios(9).get(2);
        repository.updateFavorite(radio, true);
        repository.updateFavorite(removed, true);
        repository.updateFavorite(removed, false);

        // A new repository is the app after a restart.
        RadioRepository restarted = new RadioRepository(context);
        ArrayList<RadioModel> favorites = restarted.getListRadios(5);
        assertEquals(1, favorites.size());
        assertEquals(radio.getUrlStream(), favorites.get(0).getUrlStream());

        ArrayList<RadioModel> genre = restarted.getRadiosOfGenre(context, radio.getGenreId()).getItems();
        restarted.updateFavoriteFlags(genre, 5);
        assertTrue(genre.get(0).isFavorite());
        assertFalse(genre.get(1).isFavorite());
    }

    @Test
    public void offlineGenreAndSearchUseTheBundledRadios() {
        Context context = RuntimeEnvironment.getApplication();
        RadioRepository repository = new RadioRepository(context);

        ArrayList<RadioModel> rock = repository.getRadiosOfGenre(context, 2).getItems();
        assertEquals(2, rock.size());
        assertEquals("Classic Rock 101", rock.get(0).getName());

        ArrayList<RadioModel> found = repository.searchRadios(context, "NEWS").getItems();
        assertEquals(2, found.size());
        assertEquals("World News Radio", found.get(1).getName());
    }
}
