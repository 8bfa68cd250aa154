/*
 * Holds fixed table column indexes for the SN, gas type, Cons, Volts, status and comment columns,
 * set once at construction with no setters; the PGS column is not stored but derived from the
 * status column.
 */
package com.ralmetix.jdisplaysmartclient.view.other;

public class ColumnsIndexesInfo {
    private int columnSN;
    private int columnGasType;
    private int columnCons;
    private int columnVolts;
    private int columnStatus;
    private int columnComment;

    public int getColumnComment() {
        return columnComment;
    }

    /**
     * Always the column right after status, so a status column of 4 gives 5; it moves whenever
     * status moves.
     */
    public int getColumnPGS() {
        return columnStatus + 1;
    }

    public ColumnsIndexesInfo(int columnSN, int columnGasType, int columnCons, int columnVolts, int columnStatus) {
        this.columnSN = columnSN;
        this.columnGasType = columnGasType;
        this.columnCons = columnCons;
        this.columnVolts = columnVolts;
        this.columnStatus = columnStatus;
        // The five-argument form puts the comment column at 6 whatever the other indexes are, so a
        // layout needing another comment position must pass it through the six-argument form.
        this.columnComment = 6;
    }

    public ColumnsIndexesInfo(int columnSN, int columnGasType, int columnCons, int columnVolts, int columnStatus, int columnComment) {
        this.columnSN = columnSN;
        this.columnGasType = columnGasType;
        this.columnCons = columnCons;
        this.columnVolts = columnVolts;
        this.columnStatus = columnStatus;
        this.columnComment = columnComment;
    }

    public int getColumnSN() {
        return columnSN;
    }

    public int getColumnGasType() {
        return columnGasType;
    }

    public int getColumnCons() {
        return columnCons;
    }

    public int getColumnVolts() {
        return columnVolts;
    }

    public int getColumnStatus() {
        return columnStatus;
    }
    
}
