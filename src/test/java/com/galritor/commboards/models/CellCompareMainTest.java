package com.galritor.commboards.models;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CellCompareMainTest {

    @Test
    public void mainPrintsItsFourComparisons() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            CellCompareTest.main();
        } finally {
            System.setOut(console);
        }
        String line = "CellCompareTest.main 1" + System.lineSeparator();
        assertEquals(line + line + line + line, printed.toString());
    }
}
