/*
 * Builds nested input from Java maps and lists wrapped in a B4X Map, and passes it to
 * xmltemplates' invoice and movements templates. Each result must have empty errors; its xmlstring
 * is parsed with DOM and checked through XPath. In the checks, a list of maps under a key shows up
 * as repeated elements with that name, and keys that are left out give no element. The movements
 * test also validates the movimenti.xml written to the working directory against movimenti.xsd
 * with fattelettit, first as built and then with "codice" removed, where validation must fail.
 */
package dratalix.myristomenu.com;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The electronic invoice and the guest movements report, written by xmltemplates from maps. */
class XmlDocumentsTest {
    @BeforeAll
    static void globals() {
        // Process globals are set once for the class, before any template call.
        main.initializeProcessGlobals();
    }

    /**
     * Builds a LinkedHashMap, which keeps insertion order, from alternating keys and values:
     * m("a", 1, "b", 2) gives {a=1, b=2}; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static java.util.Map<Object, Object> m(Object... keysAndValues) {
        java.util.Map<Object, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /**
     * The factory is not namespace-aware by default, so node names keep their prefix as written,
     * such as "p:FatturaElettronica".
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns the XPath result as a string: a missing node gives "", and count(...) gives a number
     * such as "2".
     */
    private static String x(Document d, String path) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(path, d);
    }

    @Test
    void anInvoiceWithTwoLines() throws Exception {
        // ConvertToWrapper puts the Java map into the B4X Map wrapper the template takes.
        Map hdr = AbsObjectWrapper.ConvertToWrapper(new Map(), m("IdPaese", "IT", "IdCodice", "01234567890",
                "ProgressivoInvio", "00017", "FormatoTrasmissione", "FPR12", "Denominazione", "Hotel Miramare",
                "TipoDocumento", "TD01", "Divisa", "EUR", "Data", "2024-05-02", "Numero", "17",
                "ScontoMaggiorazione", List.of(m("Tipo", "SC", "Importo", "5.00")),
                "ImportoTotaleDocumento", "118.34",
                "DettaglioLinee", List.of(
                        m("NumeroLinea", "1", "CodiceArticolo", List.of(m("CodiceTipo", "EAN", "CodiceValore", "800100")),
                                "Descrizione", "Room", "Quantita", "2.00", "PrezzoUnitario", "40.00",
                                "ScontoMaggiorazione", List.of(m("Tipo", "SC", "Percentuale", "10.00")),
                                "PrezzoTotale", "72.00", "AliquotaIVA", "22.00",
                                "AltriDatiGestionali", List.of(m("TipoDato", "ROOM", "RiferimentoTesto", "101"))),
                        m("NumeroLinea", "2", "CodiceArticolo", List.of(m("CodiceTipo", "INT", "CodiceValore", "B2")),
                                "Descrizione", "Breakfast", "PrezzoUnitario", "25.00", "PrezzoTotale", "25.00",
                                "AliquotaIVA", "22.00")),
                "DatiRiepilogo", List.of(m("AliquotaIVA", "22.00", "ImponibileImporto", "97.00", "Imposta", "21.34")),
                "DatiPagamento", List.of(m("CondizioniPagamento", "TP02",
                        "DettaglioPagamento", List.of(m("ModalitaPagamento", "MP05", "ImportoPagamento", "118.34"))))));
        xmllib._xmlconstruct out = xmltemplates._fatturaelettronica(hdr, "FPR12", "", 0, true);
        assertEquals("", out.errors);
        Document d = parse(out.xmlstring);
        assertEquals("p:FatturaElettronica", d.getDocumentElement().getNodeName());
        assertEquals("FPR12", d.getDocumentElement().getAttribute("versione"));
        assertEquals("01234567890", x(d, "/*/FatturaElettronicaHeader/DatiTrasmissione/IdTrasmittente/IdCodice"));
        assertEquals("Hotel Miramare", x(d, "/*/FatturaElettronicaHeader/CedentePrestatore/DatiAnagrafici/Anagrafica/Denominazione"));
        String doc = "/*/FatturaElettronicaBody/DatiGenerali/DatiGeneraliDocumento/";
        // Joining the values with "|" checks several of them at once and shows them all in a
        // failure message.
        assertEquals("17|118.34|5.00", x(d, doc + "Numero") + "|" + x(d, doc + "ImportoTotaleDocumento") + "|"
                + x(d, doc + "ScontoMaggiorazione/Importo"));
        String lines = "/*/FatturaElettronicaBody/DatiBeniServizi/DettaglioLinee";
        assertEquals("2", x(d, "count(" + lines + ")"));
        assertEquals("1|Room|1|EAN|800100|1|10.00|101", x(d, lines + "[1]/NumeroLinea") + "|" + x(d, lines + "[1]/Descrizione")
                + "|" + x(d, "count(" + lines + "[1]/CodiceArticolo)") + "|" + x(d, lines + "[1]/CodiceArticolo/CodiceTipo")
                + "|" + x(d, lines + "[1]/CodiceArticolo/CodiceValore") + "|" + x(d, "count(" + lines + "[1]/ScontoMaggiorazione)")
                + "|" + x(d, lines + "[1]/ScontoMaggiorazione/Percentuale") + "|" + x(d, lines + "[1]/AltriDatiGestionali/RiferimentoTesto"));
        assertEquals("Breakfast|B2|0|0", x(d, lines + "[2]/Descrizione") + "|" + x(d, lines + "[2]/CodiceArticolo/CodiceValore")
                + "|" + x(d, "count(" + lines + "[2]/ScontoMaggiorazione)") + "|" + x(d, "count(" + lines + "[2]/AltriDatiGestionali)"));
        assertEquals("21.34", x(d, "/*/FatturaElettronicaBody/DatiBeniServizi/DatiRiepilogo/Imposta"));
        assertEquals("MP05", x(d, "/*/FatturaElettronicaBody/DatiPagamento/DettaglioPagamento/ModalitaPagamento"));
    }

    @Test
    void aMovementsReportIsWrittenAndValidated() throws Exception {
        // Room counts are given as Integer, yet the XML is expected to hold their text, e.g. "3".
        Map hdr = AbsObjectWrapper.ConvertToWrapper(new Map(), m("codice", "H001", "prodotto", "MyRistoMenu",
                "data", "2024-05-02", "apertura", "SI", "camereoccupate", 3, "cameredisponibili", 10, "lettidisponibili", 20,
                "arrivo", List.of(m("idswh", "g1", "tipoalloggiato", "16", "sesso", "F", "datanascita", "1980-01-31"),
                        m("idswh", "g2", "tipoalloggiato", "19", "sesso", "M", "datanascita", "1979-07-04")),
                "partenza", List.of(m("idswh", "g0", "tipoalloggiato", "16", "arrivo", "2024-04-28")),
                "prenotazione", List.of(m("idswh", "r1", "arrivo", "2024-06-01", "partenza", "2024-06-05",
                        "ospiti", 2, "prezzo", "380.00"))));
        xmllib._xmlconstruct out = xmltemplates._movimenti(hdr, 1, false);
        assertEquals("", out.errors);
        Document d = parse(out.xmlstring);
        // arrivo[2] being g2 shows the arrivals keep the list's order.
        assertEquals("H001|2024-05-02|3|2|g2|1979-07-04", x(d, "/movimenti/codice") + "|" + x(d, "/movimenti/movimento/data")
                + "|" + x(d, "/movimenti/movimento/struttura/camereoccupate") + "|" + x(d, "count(//arrivi/arrivo)")
                + "|" + x(d, "//arrivi/arrivo[2]/idswh") + "|" + x(d, "//arrivi/arrivo[2]/datanascita"));
        assertEquals("2024-04-28|380.00", x(d, "//partenze/partenza/arrivo") + "|" + x(d, "//prenotazioni/prenotazione/prezzo"));

        fattelettit validator = new fattelettit();
        validator._initialize(xmltemplates.ba);
        String xsd = Paths.get(getClass().getResource("/movimenti.xsd").toURI()).toString();
        // Validation reads movimenti.xml in the working directory, the file this test expects
        // _movimenti to write, and not out.xmlstring.
        String written = Paths.get(System.getProperty("user.dir"), "movimenti.xml").toString();
        assertTrue(validator._validatexml(xsd, written));
        // Remove acts on the same map that hdr wraps; only the file rewritten by the next call is
        // checked, and without "codice" it must fail the schema.
        hdr.Remove("codice");
        xmltemplates._movimenti(hdr, 1, false);
        assertFalse(validator._validatexml(xsd, written));
    }
}
