/*
 * Holds measure points parsed from one semicolon-separated string and writes them back in the same
 * form, with each point followed by a semicolon.
 */
package alex.coffeeroasterpro.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MeasurePointList extends ArrayList<MeasurePoint> {
    private List<String> measureStrings;

    public MeasurePointList() {

    }

    /**
     * Each piece between semicolons becomes one point. String.split drops trailing empty pieces,
     * so "a;b;" gives two points.
     */
    public MeasurePointList(String s) {
        measureStrings = Arrays.asList(s.split(";"));
        for (int i = 0; i < measureStrings.size(); i++) {
            add(new MeasurePoint(measureStrings.get(i)));
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("");
        Iterator<MeasurePoint> iter = this.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString() + ";");
        }
        return sb.toString();
    }
}
