/*
 * Opens a local file or a URI string with the desktop's default browser. Parse and launch errors
 * are logged instead of thrown.
 */
package com.cg.cgsw.communication.file;

import com.cg.cgsw.utilities.logger.Logger;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class HtmlFile {

	public void openUrl(String url) {
		try {
			File f = new File(url);
			URI uri = null;
			// An existing path becomes a file URI; anything else must parse as a URI.
			if (f.exists()) {
				uri = f.toURI();
			} else {
				uri = new URI(url);
			}
			Desktop.getDesktop().browse(uri);

		} catch (URISyntaxException e) {
			Logger.getInstance().error(this, "Could not parse URI", e);
		} catch (IOException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
	}

}
