// Replaces the library's de.jstacs.io.FileManager: reads a whole text file.
package de.jstacs.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileManager {

	public static StringBuffer readFile( String file ) throws IOException {
		return new StringBuffer( new String( Files.readAllBytes( Paths.get( file ) ) ) );
	}
}
