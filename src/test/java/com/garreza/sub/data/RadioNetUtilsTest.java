package com.garreza.sub.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garreza.sub.model.ConfigureModel;
import com.garreza.sub.model.RadioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.RadioApiServer;
import unnamed.RadioNetUtils;
import unnamed.RadioRepository;

@RunWith(RobolectricTestRunner.class)
public class RadioNetUtilsTest {

    @Test
    public void onlineListsComePagedFromTheApi() {
        RadioApiServer.start();
        ConfigureModel configure = new RadioRepository(RuntimeEnvironment.getApplication()).getConfigure();
        String host = configure.getUrlEndPoint();
        String key = configure.getApiKey();

        assertEquals(4, RadioNetUtils.getGenres(host, key).getItems().size());
        ArrayList<RadioModel> page = RadioNetUtils.getRadiosOfGenre(host, key, 2, 1, 1).getItems();
        assertEquals(1, page.size());
        assertEquals("Indie Rock Wave", page.get(0).getName());
        assertEquals("Classic Rock 101", RadioNetUtils.searchRadios(host, key, "rock", 0, 1).getItems().get(0).getName());

        assertFalse(RadioNetUtils.getGenres(host, "wrong-key").isSuccess());
        assertNull(RadioNetUtils.getGenres("http://127.0.0.1:1", key));
    }
}
