/*
 * Runs the same index ordering as Cell.compareTo on bare strings, printing results for null, the
 * text "null" and empty input.
 */
package com.galritor.commboards.models;

public class CellCompareTest {

    public static void main(String...args){
        String index1 = null;
        String index2 = null;
        // Every case below prints 0: neither index is numeric, so both rank the same.
        System.out.println("CellCompareTest.main " + compareTo(index1, index2));
        index1 = null;
        index2 = "null";
        System.out.println("CellCompareTest.main " + compareTo(index1, index2));
        index1 = "null";
        index2 = null;
        System.out.println("CellCompareTest.main " + compareTo(index1, index2));
        index1 = "null1";
        index2 = "";
        System.out.println("CellCompareTest.main " + compareTo(index1, index2));
    }

    /**
     * Copies Cell.compareTo with strings in place of cells. Both must parse for a numeric compare;
     * otherwise only their numeric status is compared.
     */
    private static int compareTo(String index1, String index2) {
        if (index1 != null && index2 != null &&
                isNumeric(index1) && isNumeric(index2)) {
            return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
        } else {
            return Boolean.compare(index1 != null && isNumeric(index1), index2 != null && isNumeric(index2));
        }
    }

    /**
     * For "" Double.parseDouble throws NumberFormatException, so the empty string counts as
     * non-numeric.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
