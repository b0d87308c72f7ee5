/*
 * write creates any missing parent directories, resolved as absolute so a bare file name works,
 * then writes UTF-8 text. run swaps System.out for an in-memory buffer around one call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes input files and runs a program's main with its standard output captured.
 */
public class TestFiles {

	public interface Main {
		void run( String[] args ) throws Exception;
	}

	public static Path write( Path file, String text ) throws IOException {
		Files.createDirectories( file.toAbsolutePath().getParent() );
		return Files.writeString( file, text );
	}

	public static String read( Path file ) throws IOException {
		return Files.readString( file );
	}

	public static String run( Main main, String... args ) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut( new PrintStream( buf, true ) );
		try {
			main.run( args );
		} finally {
			// Restored in finally so a throwing main does not leave later output captured.
			System.setOut( old );
		}
		return buf.toString();
	}
}
