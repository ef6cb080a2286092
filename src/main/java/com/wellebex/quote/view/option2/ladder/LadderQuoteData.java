/*
 * Mutable holder for one option ladder: the strikes, the call and put snapshots, and the
 * underlying's last price. The presenter fills strikes, calls and puts from a sort result and
 * reads both maps with strike.toString() as the key. It updates price on each quote and hands this
 * same instance to the view for every redraw.
 */
package com.wellebex.quote.view.option2.ladder;

import com.wellebex.quote.view.option2.OptionSnapshot;
import com.wellebex.quote.view.option2.OptionStrike;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LadderQuoteData {
    private List<OptionStrike> strikes;
    private Map<String, OptionSnapshot> calls;
    private Map<String, OptionSnapshot> puts;
    private float price;

    /**
     * Starts with empty collections, so getters return empty rather than null until the sort
     * result arrives; a setter given null will still store null.
     */
    LadderQuoteData() {
        this.strikes = new ArrayList<>();
        this.calls = new HashMap<>();
        this.puts = new HashMap<>();
    }

    public List<OptionStrike> getStrikes() {
        return strikes;
    }

    public void setStrikes(List<OptionStrike> strikes) {
        this.strikes = strikes;
    }

    public Map<String, OptionSnapshot> getCalls() {
        return calls;
    }

    public void setCalls(Map<String, OptionSnapshot> calls) {
        this.calls = calls;
    }

    public Map<String, OptionSnapshot> getPuts() {
        return puts;
    }

    public void setPuts(Map<String, OptionSnapshot> puts) {
        this.puts = puts;
    }


    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
