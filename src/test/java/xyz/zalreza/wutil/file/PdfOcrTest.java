/*
 * Builds its own PDF and a PNG rendering of it once in a temporary folder, then checks that
 * PdfFile gets the text back and that OCR reads the same line from the image. The OCR test needs
 * Tesseract English data under /usr/share/tesseract-ocr; it parses with defaults, then with an
 * explicit data path, then with a process-wide default that is set and reset in finally.
 */
package xyz.zalreza.wutil.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfOcrTest {
    private static final String TEXT = "Hello Wutil Reader";

    @TempDir
    static Path dir;
    private static File pdf;
    private static File png;

    /**
     * writes a one-line PDF in Helvetica and renders its page to a PNG at 150 dpi
     */
    @BeforeAll
    static void makeFiles() throws IOException {
        pdf = dir.resolve("hello.pdf").toFile();
        png = dir.resolve("hello.png").toFile();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                // A Standard 14 font needs no embedding; offset 72,700 puts the baseline one inch
                // from the left, near the top of the default letter-size page.
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                content.newLineAtOffset(72, 700);
                content.showText(TEXT);
                content.endText();
            }
            document.save(pdf);
        }
        try (PDDocument document = Loader.loadPDF(pdf)) {
            // Page 0 at 150 dpi makes the 24-point text about 50 pixels high.
            ImageIO.write(new PDFRenderer(document).renderImageWithDPI(0, 150), "png", png);
        }
    }

    @Test
    void extractsPdfText() {
        // trim removes surrounding whitespace such as line endings; a missing file gives ""
        // instead of throwing.
        assertEquals(TEXT, new PdfFile().extractTextFromPDF(pdf.getPath()).trim());
        assertEquals("", new PdfFile().extractTextFromPDF(dir.resolve("none.pdf").toString()));
    }

    @Test
    void readsImageText() throws IOException {
        OCR ocr = new OCR();
        String text = ocr.parse(png.getPath());
        assertTrue(text.contains(TEXT), text);
        String dataPath;
        // Looks up to three levels deep for a tessdata folder holding eng.traineddata; orElseThrow
        // fails the test if none is found.
        try (Stream<Path> found = Files.find(Path.of("/usr/share/tesseract-ocr"), 3,
                (path, attributes) -> path.endsWith("tessdata") && path.resolve("eng.traineddata").toFile().exists())) {
            dataPath = found.findFirst().orElseThrow().toString();
        }
        assertTrue(ocr.parse(png.getPath(), "eng", dataPath).contains(TEXT));
        // The default data path is static, so it is reset in finally to keep it from leaking into
        // other tests.
        OCR.setDefaultDataPath(dataPath);
        try {
            assertTrue(ocr.parse(png.getPath(), "eng").contains(TEXT));
        } finally {
            OCR.setDefaultDataPath(null);
        }
        // A missing image gives null.
        assertNull(ocr.parse(dir.resolve("none.png").toString()));
    }
}
