// Replaces the library's de.jstacs.utils.graphics.PDFAdaptor: hands the drawing on to PDFBox's Graphics2D and writes a one-page PDF.
package de.jstacs.utils.graphics;

import java.awt.Graphics2D;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

public class PDFAdaptor extends GraphicsAdaptor {

	private PDDocument document;
	private PdfBoxGraphics2D graphics;
	private int width, height;

	@Override
	public Graphics2D getGraphics( int width, int height ) throws IOException {
		this.width = width;
		this.height = height;
		document = new PDDocument();
		graphics = new PdfBoxGraphics2D( document, width, height );
		return graphics;
	}

	/**
	 * Puts the drawing on a page of the canvas size and saves the document.
	 */
	@Override
	public void generateOutput( String path ) throws IOException {
		graphics.dispose();
		PDPage page = new PDPage( new PDRectangle( width, height ) );
		document.addPage( page );
		PDPageContentStream stream = new PDPageContentStream( document, page );
		stream.drawForm( graphics.getXFormObject() );
		stream.close();
		FileOutputStream out = new FileOutputStream( path );
		document.save( out );
		out.close();
		document.close();
	}

	@Override
	public String getGraphicsExtension() {
		return "pdf";
	}
}
