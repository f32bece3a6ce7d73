/*
 * Turns an image file into text with Tesseract OCR. Every parse overload ends in the
 * three-argument one, the shorter ones filling in English and a data path shared across all
 * instances.
 */
package xyz.zalreza.wutil.file;

import java.io.File;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OCR {

    private static final Logger logger = LoggerFactory.getLogger(OCR.class.getSimpleName());

    /**
     * Shared by every instance and null until setDefaultDataPath is called; a null here reaches
     * setDatapath unchanged.
     */
    private static String defaultDataPath = null;

    private static final String defaultLanguage = "eng";

    public String parse(String imagepath) {
        return parse(imagepath, defaultLanguage, defaultDataPath);
    }

    public String parse(String imagepath, String language) {
        return parse(imagepath, language, defaultDataPath);
    }

    public String parse(String imagepath, String language, String datapath) {

        logger.info("OCR parse imagepath:{}, language:{}, datapath:{} ", imagepath, language, datapath);

        // A new engine is built on each call, so no Tesseract settings carry over between parses.
        Tesseract tesseract = new Tesseract();

        tesseract.setDatapath(datapath);

        tesseract.setLanguage(language);

        try {

            File imageFile = new File(imagepath);

            String result = tesseract.doOCR(imageFile);

            logger.info("Extracted Text length :" + result.length());

            return result;

        } catch (TesseractException e) {
            logger.error("Error during OCR: " + e.getMessage());
            e.printStackTrace();
        }

        // Reached only after a TesseractException, so callers must expect null rather than an
        // empty string.
        return null;
    }

    public  static void setDefaultDataPath(String defaultDataPath) {
        OCR.defaultDataPath = defaultDataPath;
    }

}
