/*
 * Builds a one-page report PDF byte by byte. writePdf collects the header lines, and text() and
 * strip() append raw page-content operators to one StringBuilder. write() then wraps that content
 * in a minimal file with its cross-reference table. createPdfWithEncryptionPrompt is the entry
 * point: it writes the file, records a usage event once the kit is initialised, and hands the file
 * to the listener, optionally after a password dialog. Coordinates are PDF points from the
 * bottom-left corner, and millimetre scales are kept through MM.
 */
package com.evdabex.ecg.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.FilterType;
import com.evdabex.api.RecordApi;
import com.evdabex.atc.ATCReader;
import com.evdabex.ecgcore.ECGLead;
import com.evdabex.ecgcore.ECGSignal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.lookup.Colors;
import timber.log.Timber;

/**
 * Writes the report of a recording as a one-page PDF: title, patient, date, heart rate, finding,
 * recorder, then the rhythm strip on ECG paper at 25 mm/s and 10 mm/mV.
 */
public class EvdaBexPdfHelper {
    /**
     * Points per millimetre: 72 points to the inch over 25.4 mm, about 2.835, so 10 mm is about
     * 28.35 points.
     */
    private static final float MM = 72f / 25.4f;
    private static final float MARGIN = 36;
    /**
     * At 25 mm/s a row of 7.5 s is 187.5 mm, about 531.5 points wide.
     */
    private static final float SECONDS_PER_ROW = 7.5f;
    /**
     * At 10 mm/mV a row of 3 mV is 30 mm, about 85.04 points high.
     */
    private static final float MV_PER_ROW = 3;

    public interface PdfListener {
        void onError();

        void onShowPdf(File pdfFile);

        void onEncryptPdf(File outputFile, String password);
    }

    /** Page sizes in points. */
    public enum Size {
        /**
         * 8.5 x 11 inches and 210 x 297 mm, converted at 72 points per inch.
         */
        LETTER(612, 792),
        A4(595, 842);

        final float width;
        final float height;

        Size(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The patient as printed in the header; parts left null are left out. */
    public static class PatientInfo {
        final String firstName;
        final String lastName;
        final String dateOfBirth;
        final String gender;

        public PatientInfo(String firstName, String lastName, String dateOfBirth, String gender) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.dateOfBirth = dateOfBirth;
            this.gender = gender;
        }
    }

    /**
     * Writes the PDF to outputFile, then, with promptForPassword, asks for a password and reports
     * onEncryptPdf(file, password) (or onShowPdf when the user skips); otherwise onShowPdf. A
     * failed write reports onError. title defaults to "ECG Recording"; notes and footer are
     * printed when given; enhancedSignal picks the filtered strip over the original.
     */
    public void createPdfWithEncryptionPrompt(Activity activity, EvdaBexEcg ecg, Size size, File outputFile,
                                              String title, PatientInfo patientInfo, String notes, String footer,
                                              PdfListener listener, boolean promptForPassword, boolean enhancedSignal) {
        // readSignal and write are the only sources of IOException here, so an unreadable signal
        // file also ends in onError.
        try {
            writePdf(activity, ecg, size, outputFile, title, patientInfo, notes, footer,
                    enhancedSignal ? FilterType.ENHANCED : FilterType.ORIGINAL);
        } catch (IOException e) {
            Timber.e(e, "PDF could not be written");
            listener.onError();
            return;
        }
        // RecordApi exists only after EvdaBexKitLite.initialize has succeeded; before that, no
        // event is recorded.
        if (RecordApi.getInstance() != null) {
            RecordApi.getInstance().recordEvent("pdf_created");
        }
        if (!promptForPassword) {
            listener.onShowPdf(outputFile);
            return;
        }
        // A masked text field; its content, possibly empty, goes unchanged to onEncryptPdf.
        EditText password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Each button calls the listener on click; cancelling the dialog without a button calls
        // neither callback.
        new AlertDialog.Builder(activity)
                .setTitle(com.evdabex.alivecorkitlite.R.string.evdabex_pdf_password_title)
                .setView(password)
                .setPositiveButton(com.evdabex.alivecorkitlite.R.string.evdabex_pdf_encrypt,
                        (dialog, which) -> listener.onEncryptPdf(outputFile, password.getText().toString()))
                .setNegativeButton(com.evdabex.alivecorkitlite.R.string.evdabex_pdf_skip,
                        (dialog, which) -> listener.onShowPdf(outputFile))
                .show();
    }

    private void writePdf(Activity activity, EvdaBexEcg ecg, Size size, File outputFile, String title,
                          PatientInfo patient, String notes, String footer, FilterType filterType) throws IOException {
        List<String> lines = new ArrayList<>();
        if (patient != null) {
            if (patient.firstName != null || patient.lastName != null) {
                lines.add("Patient: " + join(patient.firstName, patient.lastName));
            }
            if (patient.dateOfBirth != null) {
                lines.add("Date of birth: " + patient.dateOfBirth);
            }
            if (patient.gender != null) {
                lines.add("Gender: " + patient.gender);
            }
        }
        // Formatted in the device's default locale and time zone.
        lines.add("Recorded: " + DateFormat.getDateTimeInstance().format(new Date(ecg.getRecordedAtMs())));
        EvdaBexEcg.EcgEvaluation evaluation = ecg.getEcgEvaluation();
        boolean inverted = false;
        if (evaluation != null) {
            Integer heartRate = evaluation.getAverageHeartRate();
            lines.add("Heart rate: " + (heartRate != null ? heartRate + " bpm" : "--"));
            lines.add("Finding: " + activity.getString(evaluation.getAlgorithmResultText()));
            inverted = evaluation.isInverted();
            // The same flag later flips the trace in strip, so the printed lead is upright and
            // this line says so.
            if (inverted) {
                lines.add("Lead inverted: shown upright");
            }
        }
        if (ecg.getRecordingConfiguration() != null) {
            lines.add("Recorder: " + ecg.getRecordingConfiguration().getDevice() + ", "
                    + ecg.getRecordingConfiguration().getLeads() + " lead");
        }
        if (notes != null) {
            lines.add(notes);
        }
        lines.add("25 mm/s, 10 mm/mV, " + (filterType == FilterType.ENHANCED ? "enhanced filter" : "original signal"));

        StringBuilder page = new StringBuilder();
        // PDF y grows upward, so the title baseline sits one 18-point line below the top margin:
        // 792 - 36 - 18 = 738 on Letter.
        float y = size.height - MARGIN - 18;
        // Each header line follows 15 points below the previous one.
        text(page, "F2", 18, MARGIN, y, title != null ? title : "ECG Recording");
        for (String line : lines) {
            y -= 15;
            text(page, "F1", 11, MARGIN, y, line);
        }
        // The grid starts 12 points below the last header line.
        strip(page, readSignal(ecg.getRecordingFile(filterType)), inverted, size.width - 2 * MARGIN, y - 12);
        if (footer != null) {
            // The footer sits at the bottom margin, whatever the strip's height.
            text(page, "F1", 9, MARGIN, MARGIN, footer);
        }
        write(outputFile, size, page.toString());
    }

    private static ECGSignal readSignal(File file) throws IOException {
        ATCReader reader = new ATCReader(file.getPath());
        // Throwing here makes a missing or malformed file end in onError rather than in an empty
        // strip.
        if (!reader.readSucceeded()) {
            throw new IOException("Cannot read " + file + ": " + reader.readStatus());
        }
        return reader.getECGSamples(ECGLead.LEAD_I);
    }

    /**
     * Only called when a name is set, so a null first name means last is non-null and
     * String.valueOf never yields "null".
     */
    private static String join(String first, String last) {
        return first == null ? String.valueOf(last) : last == null ? first : first + " " + last;
    }

    private static void text(StringBuilder page, String font, int points, float x, float y, String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Parentheses and backslash delimit and escape PDF literal strings, so each gets a
            // backslash before it.
            if (c == '(' || c == ')' || c == '\\') {
                escaped.append('\\');
            }
            // Characters above 255 have no single-byte form in the ISO-8859-1 output and become
            // '?'.
            escaped.append(c < 256 ? c : '?');
        }
        // 0 g sets black fill; BT...ET is a text object, Tf picks font resource F1 or F2 at the
        // given size, Td moves to x,y in points and Tj shows the string. Locale.US keeps a dot as
        // the decimal separator.
        page.append(String.format(Locale.US, "0 g BT /%s %d Tf %.2f %.2f Td (%s) Tj ET\n", font, points, x, y, escaped));
    }

    /** ECG paper below top: 1 mm grid, darker every 5 mm, then the trace row by row. */
    private static void strip(StringBuilder page, ECGSignal signal, boolean inverted, float width, float top) {
        double[] mv = signal.getMVSamples();
        int rate = signal.getSampleRate().hz;
        int perRow = (int) (rate * SECONDS_PER_ROW);
        // At 300 Hz a row holds 2250 samples, so a 30 s recording of 9000 samples gives 4 rows; an
        // empty signal still gets one row of grid.
        int rows = Math.max(1, (int) Math.ceil(mv.length / (double) perRow));
        float rowHeight = MV_PER_ROW * 10 * MM;
        float stripWidth = SECONDS_PER_ROW * 25 * MM;
        // Lower edge of the grid: with 4 rows, about 340 points below top.
        float bottom = top - rows * rowHeight;
        // Pass 0 draws thin light-pink 1 mm lines and pass 1 draws thicker salmon 5 mm lines over
        // them; RG sets the stroke colour and w the line width in points.
        for (int major = 0; major < 2; major++) {
            page.append(rgb(major == 0 ? Colors.lightPink : Colors.salmon)).append(" RG ")
                    .append(major == 0 ? "0.2" : "0.6").append(" w\n");
            int step = major == 0 ? 1 : 5;
            // The 0.01 tolerance keeps a line that falls exactly on the edge despite float
            // rounding.
            for (int i = 0; i * MM <= stripWidth + 0.01f; i += step) {
                line(page, MARGIN + i * MM, bottom, MARGIN + i * MM, top);
            }
            for (int i = 0; i * MM <= rows * rowHeight + 0.01f; i += step) {
                line(page, MARGIN, bottom + i * MM, MARGIN + stripWidth, bottom + i * MM);
            }
        }
        page.append(rgb(Colors.black)).append(" RG 0.8 w\n");
        // about 150 points per second is finer than the printed line
        int step = Math.max(1, rate / 150);
        for (int row = 0; row < rows; row++) {
            int start = row * perRow;
            int end = Math.min(mv.length, start + perRow);
            // Each row is drawn around its own mean, so a baseline offset doesn't push the trace
            // out of its row; max(1, ...) guards an empty row.
            double mean = 0;
            for (int i = start; i < end; i++) {
                mean += mv[i];
            }
            mean /= Math.max(1, end - start);
            // Vertical centre of the row: for row 1, top - 85.04 - 42.52.
            float middle = top - row * rowHeight - rowHeight / 2;
            for (int i = start; i < end; i += step) {
                // Sample offset over rate gives seconds, and times 25 mm/s and MM gives points: at
                // 300 Hz, 300 samples into the row, x is MARGIN + 70.87.
                float x = MARGIN + (i - start) * 25 * MM / rate;
                // A sample 1 mV above the row mean sits about 28.35 points above middle, or below
                // it when inverted.
                float yValue = middle + (float) ((mv[i] - mean) * (inverted ? -1 : 1) * 10 * MM);
                // The row's first sample starts the path with m (moveto), and the rest extend it
                // with l (lineto).
                page.append(String.format(Locale.US, "%.2f %.2f %s\n", x, yValue, i == start ? "m" : "l"));
            }
            // S strokes the row's path in the black and width set above.
            page.append("S\n");
        }
    }

    /**
     * Splits a packed 0xRRGGBB int into three 0..1 components: 0xFF8080 gives 1.000 0.502 0.502.
     */
    private static String rgb(int color) {
        return String.format(Locale.US, "%.3f %.3f %.3f", (color >> 16 & 0xff) / 255f, (color >> 8 & 0xff) / 255f,
                (color & 0xff) / 255f);
    }

    private static void line(StringBuilder page, float x1, float y1, float x2, float y2) {
        page.append(String.format(Locale.US, "%.2f %.2f m %.2f %.2f l S\n", x1, y1, x2, y2));
    }

    /** A PDF 1.4 file: catalog, pages, one page, Helvetica and Helvetica-Bold, the content. */
    private static void write(File file, Size size, String content) throws IOException {
        // ISO-8859-1 makes one byte per character, so stream.length is the byte count /Length
        // needs.
        byte[] stream = content.getBytes(StandardCharsets.ISO_8859_1);
        // Objects 1 to 5 in order: catalog, page tree, page, Helvetica as F1 and Helvetica-Bold as
        // F2. The page refers to them by these numbers and to the content as object 6.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                String.format(Locale.US, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.0f %.0f] "
                        + "/Resources << /Font << /F1 4 0 R /F2 5 0 R >> >> /Contents 6 0 R >>", size.width, size.height),
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Byte offsets for the cross-reference table, with the content stream at the last index.
        long[] offsets = new long[objects.length + 1];
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < objects.length; i++) {
            // Taken before the object is written; the 9-byte header puts object 1 at offset 9.
            offsets[i] = out.size();
            out.write(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        offsets[objects.length] = out.size();
        out.write(((objects.length + 1) + " 0 obj\n<< /Length " + stream.length + " >>\nstream\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(stream);
        out.write("\nendstream\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        long xref = out.size();
        // Subsection "0 7": entry 0 is the fixed free-list head, then the six objects; each entry
        // is exactly 20 bytes, as the format requires.
        StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.length + 1) + "\n0000000000 65535 f \n");
        for (long offset : offsets) {
            tail.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        // Size counts the seven entries, Root points to the catalog, and startxref gives the byte
        // offset of the xref keyword.
        tail.append("trailer\n<< /Size ").append(offsets.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        // The file is opened only after the whole PDF is built in memory, so a failure while
        // reading the signal leaves any existing file untouched.
        try (OutputStream fileOut = new FileOutputStream(file)) {
            out.writeTo(fileOut);
        }
    }
}
