// Stand-in for a system printer (no machine here has one): a javax.print lookup, registered in
// src/main/resources/META-INF/services/javax.print.PrintServiceLookup, offering one print service,
// "Stand-in printer", that takes each 2D job (a Pageable or Printable, as java.awt.print.PrinterJob
// sends it) and hands it on to the JDK's PostScript stream service, writing job-<n>.ps into the
// folder named by the system property "standin.printer.dir" (default: "printed" in the working
// directory).
package standin.printer;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class FolderPrintServiceLookup extends PrintServiceLookup {
    static final Service SERVICE = new Service();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return flavor == null || SERVICE.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[] {SERVICE};
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return SERVICE;
    }

    static class Service implements PrintService {
        /**
         * Only these two service-formatted flavours are supported. A system printer's service also
         * takes byte-stream flavours, so a raw document (PostScript, PDF or text bytes) finds no
         * service here.
         */
        private static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};

        public String getName() {
            return "Stand-in printer";
        }

        public DocPrintJob createPrintJob() {
            return new Job();
        }

        public DocFlavor[] getSupportedDocFlavors() {
            return FLAVORS.clone();
        }

        public boolean isDocFlavorSupported(DocFlavor flavor) {
            return java.util.Arrays.asList(FLAVORS).contains(flavor);
        }

        public PrintServiceAttributeSet getAttributes() {
            return new HashPrintServiceAttributeSet(new PrinterName(getName(), null));
        }

        @SuppressWarnings("unchecked")
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
            return (T) getAttributes().get(category);
        }

        /**
         * No attribute category counts as supported, unlike a system printer's service, which
         * lists categories such as Copies and Media.
         */
        public Class<?>[] getSupportedAttributeCategories() {
            return new Class<?>[0];
        }

        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
            return false;
        }

        public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
            return null;
        }

        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
            return false;
        }

        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        public ServiceUIFactory getServiceUIFactory() {
            return null;
        }

        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }
    }

    static class Job implements DocPrintJob {
        public PrintService getPrintService() {
            return SERVICE;
        }

        public PrintJobAttributeSet getAttributes() {
            return new HashPrintJobAttributeSet();
        }

        /** Writes the job as PostScript into the folder. */
        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    doc.getDocFlavor(), DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
            if (factories.length == 0) {
                throw new PrintException("Not a 2D job: " + doc.getDocFlavor());
            }
            try {
                Path dir = Files.createDirectories(Paths.get(System.getProperty("standin.printer.dir", "printed")));
                try (OutputStream out = Files.newOutputStream(Files.createTempFile(dir, "job-", ".ps"))) {
                    factories[0].getPrintService(out).createPrintJob().print(doc, attributes);
                }
            } catch (java.io.IOException e) {
                throw new PrintException(e);
            }
        }

        /**
         * Job listeners are dropped, so no job events are ever sent. A system printer's job
         * notifies its listeners, for example when the job completes.
         */
        public void addPrintJobListener(PrintJobListener listener) {
        }

        public void removePrintJobListener(PrintJobListener listener) {
        }

        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }
    }
}
