/*
 * Filename filter for picking import files: it keeps directories and any name containing ".xml".
 */
package alex.coffeeroasterpro;

import java.io.File;
import java.io.FilenameFilter;

class XmlFileFilter implements FilenameFilter {

	XmlFileFilter(LstView lstview) {
        super();
        view = lstview;
    }
    
	@Override
	public boolean accept(File dir, String name) {
		File file = new File(dir, name);
		// The match is a case-sensitive substring, so "a.xml.bak" passes and "A.XML" does not.
		return name.contains(".xml") || file.isDirectory();
	}

	final LstView view;
}
