/*
 * Loads a PDF with PDFBox and returns all of its text as one string, logging the path and the
 * extracted length. Encrypted documents give null instead.
 */
package xyz.zalreza.wutil.file;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfFile {

    private static final Logger logger = LoggerFactory.getLogger(PdfFile.class.getSimpleName());

    public String extractTextFromPDF(String filepath) {

        logger.info("Extracting text from PDF file: " + filepath);

        StringBuilder textContent = new StringBuilder();

        PDDocument document = null;

        try {
            File file = new File(filepath);

            document = Loader.loadPDF(file);

            // The early return still runs the finally block, so the loaded document is closed in
            // this case too.
            if (document.isEncrypted()) {
                logger.error("PDF is encrypted, can not able to read.");
                return null;
            }

            PDFTextStripper textStripper = new PDFTextStripper();

            textContent.append(textStripper.getText(document));

        } catch (IOException e) {

            // After an IOException the builder stays empty, so the method returns an empty string,
            // not null as in the encrypted case.
            logger.error(" error when read PDF text " + e.getMessage());

            e.printStackTrace();
        } finally {

            // The document stays null if loadPDF threw, so close is attempted only on a document
            // that actually loaded.
            if (document != null) {
                try {

                    document.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String result = textContent.toString();

        logger.info("Extracted text from PDF file: " + filepath + ", length: " + result.length());

        return result;
    }
}
