package com.drarotia.pricessdemo;

import org.junit.Test;

import java.io.File;

/**
 * The start (README): the game's server stand-in serves stubs/server on loopback, the user agrees,
 * and the game view opens. Not part of the test run.
 */
public class StartExample extends AppHarness {
    @Test
    public void start() throws Exception {
        served = new File("stubs/server");
        startGame();
        System.out.println("engine url: " + engine.getUrl());
        for (String[] message : engine.getSentMessages()) {
            System.out.println("to JS: " + message[0] + " " + message[1]);
        }
    }
}
