/*
 * Callback interface that hands a selected pair of string values to its implementer.
 */
package cn.telvato.sknews;

public interface PairSelectListener {
    void onPairSelected(String testMst, String testFemale);
}
