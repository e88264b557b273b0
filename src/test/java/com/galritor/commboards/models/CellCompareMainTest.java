/*
 * Checks how cells compare: the console output of CellCompareTest.main and the order
 * Collections.sort gives to cell indexes.
 */
package com.galritor.commboards.models;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CellCompareMainTest {

    @Test
    public void mainPrintsItsFourComparisons() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes to an auto-flushing buffer, and finally restores the real console even if
        // main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            CellCompareTest.main();
        } finally {
            System.setOut(console);
        }
        String line = "CellCompareTest.main 0" + System.lineSeparator();
        assertEquals(line + line + line + line, printed.toString());
    }

    private static Cell indexed(String index) {
        Cell cell = new Cell();
        cell.setIndex(index);
        return cell;
    }

    @Test
    public void cellsWithoutANumericIndexSortFirstAndTheRestByNumber() {
        Cell ten = indexed("10"), none = indexed(null), nine = indexed("9"), text = indexed("x");
        List<Cell> cells = new ArrayList<>(Arrays.asList(ten, none, nine, text));
        Collections.sort(cells);
        // Numeric indexes compare by value, so "9" precedes "10", the reverse of string order;
        // null and "x" come before both.
        assertEquals(Arrays.asList(none, text, nine, ten), cells);
    }
}
