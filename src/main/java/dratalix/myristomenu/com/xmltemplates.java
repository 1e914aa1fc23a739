/*
 * Builds two XML documents with XMLBuilder by driving the shared tag writer in xmllib:
 * _fatturaelettronica produces a p:FatturaElettronica tree and _movimenti a movimenti tree, both
 * filled from one header Map whose nested Lists of Maps become repeated elements. Each builder
 * first resets the builder, keymem, errors and warn fields of xmlLib._currentxml, then makes
 * _writetag calls in exactly the element order wanted, with an integer mode choosing open, close,
 * attribute, header value, item value or list fetch. It then calls xmlLib._writeoutput and returns
 * that same shared construct, so each new build overwrites the state of the one before. The static
 * block sets up this module's BA runtime when the class loads.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

import b4j.example.cssutils;
import b4j.example.dateutils;

import com.jamesmurty.utils.XMLBuilder;

/**
 * Has no instance state of its own: every field and method is static, and the class object is what
 * getObject hands out.
 */
public class xmltemplates {
	/**
	 * Single instance created at class load; nothing in this class reads it.
	 */
	public static xmltemplates mostCurrent = new xmltemplates();
	/**
	 * Runtime context for this module, assigned once in the static block below before any builder
	 * can run.
	 */
	public static BA ba;
	
	static {
		// The runtime is given the package name and this class's full name, so events it raises
		// can be routed to this module.
		ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.xmltemplates", null);
		// Registers this class with the runtime before the shell check below raises any event
		// through it.
		ba.loadHtSubs(xmltemplates.class);
		// Only a runtime whose class name ends in ShellBA gets the SHELL and CREATE events; in any
		// other case the static block ends after loading.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			// CREATE carries the full class name and the ba object itself, so the receiver gets
			// the same runtime context this class uses.
			ba.raiseEvent2(null, true, "CREATE", true, "dratalix.myristomenu.com.xmltemplates", ba);
		}
	}
/**
 * References to the program's other modules, all null here; in this class only jfx is assigned, in
 * _process_globals.
 */
public static Common __c = null;
	public static JFX jfx = null;
public static cssutils cssUtils = null;
public static dateutils dateUtils = null;
public static main _main = null;
public static butils bUtils = null;
public static libs libs = null;
public static postgresql postgreSql = null;
/**
 * Every tag write, the final output step and the object both builders return go through this
 * module and its _currentxml field.
 */
public static xmllib xmlLib = null;
public static b4xcollections b4xCollections = null;
public static b4xpages b4xPages = null;
public static pageorientation_static _pageorientation_static = null;
public static paper_static _paper_static = null;
public static printer_static _printer_static = null;
public static printerjob_static _printerjob_static = null;
public static httputils2service httpUtils2Service = null;
public static xuiviewsutils xuiViewsUtils = null;

/**
 * Returns the Class object itself, not mostCurrent, so callers work with the static members.
 */
public static Class<?> getObject() {
		return xmltemplates.class;
	}

/**
 * Writes one invoice document into xmlLib._currentxml and returns it. _hdr holds every
 * header-level value plus Lists of Maps for each repeating block; _versionexml becomes the root's
 * versione attribute; _subfolder and _outputoptions are passed only to _writeoutput at the end;
 * _keymanager is forwarded to every value and attribute write. Output element order is exactly the
 * call order below, so a new element must be inserted at its place in the sequence, between the
 * right open and close calls.
 */
public static xmllib._xmlconstruct  _fatturaelettronica (Map _hdr,String _versionexml,String _subfolder,int _outputoptions,boolean _keymanager) throws Exception{
// modes passed to xmllib._writetag
int _tagopen = 1;
int _tagclose = 2;
int _attribute = 3;
int _hdrvalue = 4;
int _itemvalue = 5;
// Of these modes only _iterator's result is used: its lst field is read as the List of entries to
// loop over, while calls in the other modes ignore their result.
int _iterator = 7;
// _dticanc, _dtcanc and _limit drive the top-level repeating blocks; _dticanc1, _dtcanc1 and
// _limit1 serve the blocks nested inside one entry, so the outer loop's state is not overwritten.
List _dticanc = null;
List _dticanc1 = null;
Map _dtcanc = null;
Map _dtcanc1 = null;
int _limit = 0;
int _limit1 = 0;
// The reset has to come before the first _writetag call, because every write below goes into
// xmlLib._currentxml; skipping it would append to the previous document's builder and carry over
// its keymem, errors and warn text.
xmlLib._currentxml.xmlbld = XMLBuilder.create("p:FatturaElettronica");
xmlLib._currentxml.keymem = "";
xmlLib._currentxml.errors = "";
xmlLib._currentxml.warn = "";

// Attributes are written while the root is still the current element, so they must come before the
// first child is opened; versione comes from the caller, the next four are fixed namespace and
// schema declarations.
xmlLib._writetag("versione", _versionexml, Common.Null, false, _keymanager, _attribute);
xmlLib._writetag("xmlns:ds", "http://www.w3.org/2000/09/xmldsig#", Common.Null, false, _keymanager, _attribute);
xmlLib._writetag("xmlns:p", "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2", Common.Null, false, _keymanager, _attribute);
xmlLib._writetag("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance", Common.Null, false, _keymanager, _attribute);
// The schemaLocation value is a space-separated pair: the invoice namespace followed by the
// location of its schema file.
xmlLib._writetag("xsi:schemaLocation", "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2 http://www.fatturapa.gov.it/export/fatturazione/sdi/fatturapa/v1.2/Schema_del_file_xml_FatturaPA_versione_1.2.xsd", Common.Null, false, _keymanager, _attribute);

// Structural calls pass Common.Null for the value source, flag and key-manager arguments, because
// an open or close carries only the tag name.
xmlLib._writetag("FatturaElettronicaHeader", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("DatiTrasmissione", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdTrasmittente", "", Common.Null, Common.Null, Common.Null, _tagopen);
// Value calls hand over the header map as the source, false as the flag and the caller's
// _keymanager; this value is not passed in the second argument.
xmlLib._writetag("IdPaese", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdCodice", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
// Closing IdTrasmittente here makes ProgressivoInvio and the tags after it siblings of
// IdTrasmittente inside DatiTrasmissione rather than its children.
xmlLib._writetag("IdTrasmittente", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("ProgressivoInvio", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("FormatoTrasmissione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CodiceDestinatario", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("ContattiTrasmittente", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Telefono", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Email", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("ContattiTrasmittente", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("PECDestinatario", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DatiTrasmissione", "", Common.Null, Common.Null, Common.Null, _tagclose);

// IdPaese, IdCodice and the name fields recur under several parents with the same arguments (tag
// name and _hdr), so any difference between the seller's, representative's and buyer's values has
// to come from inside xmllib, not from this call.
xmlLib._writetag("CedentePrestatore", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("DatiAnagrafici", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdPaese", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdCodice", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("CodiceFiscale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Denominazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Cognome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Titolo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CodEORI", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("AlboProfessionale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("ProvinciaAlbo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("NumeroIscrizioneAlbo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DataIscrizioneAlbo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("RegimeFiscale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DatiAnagrafici", "", Common.Null, Common.Null, Common.Null, _tagclose);

// Sede and StabileOrganizzazione share the same six address fields; both are opened and closed
// around header values whatever _hdr contains.
xmlLib._writetag("Sede", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Indirizzo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("NumeroCivico", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CAP", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Comune", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Provincia", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Sede", "", Common.Null, Common.Null, Common.Null, _tagclose);

xmlLib._writetag("StabileOrganizzazione", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Indirizzo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("NumeroCivico", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CAP", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Comune", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Provincia", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("StabileOrganizzazione", "", Common.Null, Common.Null, Common.Null, _tagclose);

// The IscrizioneREA group has no list fetch: it is always opened here and holds at most one value
// per field.
xmlLib._writetag("IscrizioneREA", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Ufficio", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("NumeroREA", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CapitaleSociale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("SocioUnico", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("StatoLiquidazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IscrizioneREA", "", Common.Null, Common.Null, Common.Null, _tagclose);

xmlLib._writetag("Contatti", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Telefono", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Fax", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Email", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Contatti", "", Common.Null, Common.Null, Common.Null, _tagclose);
// Written after Contatti is closed, so RiferimentoAmministrazione is a direct child of
// CedentePrestatore.
xmlLib._writetag("RiferimentoAmministrazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CedentePrestatore", "", Common.Null, Common.Null, Common.Null, _tagclose);

// The header-level fiscal representative nests its fields in DatiAnagrafici and Anagrafica, the
// same as the seller block above.
xmlLib._writetag("RappresentanteFiscale", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("DatiAnagrafici", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdPaese", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdCodice", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("CodiceFiscale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Denominazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Cognome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Titolo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CodEORI", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("DatiAnagrafici", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("RappresentanteFiscale", "", Common.Null, Common.Null, Common.Null, _tagclose);

// The buyer block holds identity, Sede, StabileOrganizzazione and its own RappresentanteFiscale,
// all closed before CessionarioCommittente closes at the end of this run.
xmlLib._writetag("CessionarioCommittente", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("DatiAnagrafici", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdPaese", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdCodice", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("CodiceFiscale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Denominazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Cognome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Titolo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CodEORI", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("DatiAnagrafici", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("Sede", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Indirizzo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("NumeroCivico", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CAP", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Comune", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Provincia", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Sede", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("StabileOrganizzazione", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Indirizzo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("NumeroCivico", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CAP", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Comune", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Provincia", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("StabileOrganizzazione", "", Common.Null, Common.Null, Common.Null, _tagclose);
// This inner RappresentanteFiscale lists IdFiscaleIVA and the name fields directly. It has no
// DatiAnagrafici or Anagrafica wrapper, unlike the header-level one.
xmlLib._writetag("RappresentanteFiscale", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdPaese", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdCodice", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("Denominazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Cognome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("RappresentanteFiscale", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("CessionarioCommittente", "", Common.Null, Common.Null, Common.Null, _tagclose);

// The third-party issuer block repeats the identity layout of DatiAnagrafici used above.
xmlLib._writetag("TerzoIntermediarioOSoggettoEmittente", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("DatiAnagrafici", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdPaese", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdCodice", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("CodiceFiscale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Denominazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Cognome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Titolo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CodEORI", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("DatiAnagrafici", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("TerzoIntermediarioOSoggettoEmittente", "", Common.Null, Common.Null, Common.Null, _tagclose);
// Written after TerzoIntermediarioOSoggettoEmittente closes, so SoggettoEmittente sits directly
// under FatturaElettronicaHeader.
xmlLib._writetag("SoggettoEmittente", "", _hdr.getObject(), false, _keymanager, _hdrvalue);

// The header must be closed before the body opens, or the body would end up nested inside the
// header.
xmlLib._writetag("FatturaElettronicaHeader", "", Common.Null, Common.Null, Common.Null, _tagclose);

// The body starts with DatiGenerali, which wraps DatiGeneraliDocumento, the linked-document lists,
// DatiTrasporto and FatturaPrincipale.
xmlLib._writetag("FatturaElettronicaBody", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("DatiGenerali", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("DatiGeneraliDocumento", "", Common.Null, Common.Null, Common.Null, _tagopen);
// Document type, currency, date and number come first in DatiGeneraliDocumento, ahead of the
// repeating blocks.
xmlLib._writetag("TipoDocumento", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Divisa", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Data", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Numero", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
_dticanc = new List();
// Iterator mode passes the tag name and the header map with no flag or key manager; its return
// value's lst field is the List of entries, and this list is what drives how many DatiRitenuta
// elements are written.
_dticanc = xmlLib._writetag("DatiRitenuta", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
// For an empty list _limit is -1, so the loop body never runs and no DatiRitenuta tag is opened at
// all; for 3 entries _limit is 2 and the loop writes elements 0, 1 and 2.
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
// Each list element is cast to java.util.Map and wrapped; an element of any other type throws
// ClassCastException here and the build stops.
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiRitenuta", "", Common.Null, Common.Null, Common.Null, _tagopen);
// Item-value mode reads from the current entry's map (_dtcanc), not from _hdr, so each repetition
// gets its own values.
xmlLib._writetag("TipoRitenuta", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ImportoRitenuta", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("AliquotaRitenuta", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CausalePagamento", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiRitenuta", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

// DatiBollo has no list fetch: it is opened and closed on every call, with both values read from
// the header map.
xmlLib._writetag("DatiBollo", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("BolloVirtuale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("ImportoBollo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DatiBollo", "", Common.Null, Common.Null, Common.Null, _tagclose);

_dticanc = new List();
// Each pension-fund entry's map supplies all eight fields, so two entries write two complete
// DatiCassaPrevidenziale elements in list order.
_dticanc = xmlLib._writetag("DatiCassaPrevidenziale", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiCassaPrevidenziale", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("TipoCassa", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("AlCassa", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ImportoContributoCassa", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ImponibileCassa", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("AliquotaIVA", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Ritenuta", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Natura", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("RiferimentoAmministrazione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiCassaPrevidenziale", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// This document-level ScontoMaggiorazione list is read from _hdr; the per-line list with the same
// name further down is read from each line's own map.
_dticanc = xmlLib._writetag("ScontoMaggiorazione", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("ScontoMaggiorazione", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Tipo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Percentuale", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Importo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ScontoMaggiorazione", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
// The total and rounding follow the discount loop, so they come after all ScontoMaggiorazione
// elements in the output.
xmlLib._writetag("ImportoTotaleDocumento", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Arrotondamento", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
_dticanc = new List();
// Causale can come as a List under the same name in _hdr; an empty result selects the single
// header value instead.
_dticanc = xmlLib._writetag("Causale", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
if (_dticanc.getSize() == 0) {
// single tag taken from the header
xmlLib._writetag("Causale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
} else {
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
// Elements may be of any type; ObjectToString turns each into text, so a List of ["A", "B"] writes
// two Causale elements with those texts.
String _causale = BA.ObjectToString(_dticanc.Get(_dttmp));
// Here the value goes in the second argument and the source map is Common.Null, because the text
// was already taken out of the list.
xmlLib._writetag("Causale", _causale, Common.Null, false, _keymanager, _itemvalue);
}
}
// Art73 is the last child of DatiGeneraliDocumento and has to be written before the close that
// follows.
xmlLib._writetag("Art73", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DatiGeneraliDocumento", "", Common.Null, Common.Null, Common.Null, _tagclose);

_dticanc = new List();
// The purchase-order, contract, agreement, receipt and linked-invoice lists below all write the
// same seven fields from each entry's map; only the wrapper tag and the header key for the list
// differ.
_dticanc = xmlLib._writetag("DatiOrdineAcquisto", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiOrdineAcquisto", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("RiferimentoNumeroLinea", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("IdDocumento", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Data", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("NumItem", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCommessaConvenzione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCUP", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCIG", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiOrdineAcquisto", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// Like the block above, each contract entry opens and closes its own DatiContratto element; an
// empty list writes nothing.
_dticanc = xmlLib._writetag("DatiContratto", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiContratto", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("RiferimentoNumeroLinea", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("IdDocumento", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Data", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("NumItem", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCommessaConvenzione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCUP", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCIG", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiContratto", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// Same shape as the contract block, fetched under the DatiConvenzione key.
_dticanc = xmlLib._writetag("DatiConvenzione", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiConvenzione", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("RiferimentoNumeroLinea", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("IdDocumento", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Data", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("NumItem", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCommessaConvenzione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCUP", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCIG", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiConvenzione", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// Same shape again, fetched under the DatiRicezione key.
_dticanc = xmlLib._writetag("DatiRicezione", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiRicezione", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("RiferimentoNumeroLinea", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("IdDocumento", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Data", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("NumItem", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCommessaConvenzione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCUP", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCIG", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiRicezione", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// Same shape, fetched under the DatiFattureCollegate key; this is the last of the seven-field
// blocks.
_dticanc = xmlLib._writetag("DatiFattureCollegate", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiFattureCollegate", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("RiferimentoNumeroLinea", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("IdDocumento", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Data", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("NumItem", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCommessaConvenzione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCUP", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceCIG", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiFattureCollegate", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// Each progress-stage entry contributes only RiferimentoFase.
_dticanc = xmlLib._writetag("DatiSAL", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiSAL", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("RiferimentoFase", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiSAL", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// Each delivery-note entry writes its number, date and line reference in that order.
_dticanc = xmlLib._writetag("DatiDDT", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiDDT", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("NumeroDDT", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DataDDT", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("RiferimentoNumeroLinea", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiDDT", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

// Transport data has no list fetch: the carrier's identity is read from the header map and always
// wrapped in DatiTrasporto and DatiAnagraficiVettore.
xmlLib._writetag("DatiTrasporto", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("DatiAnagraficiVettore", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("IdPaese", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdCodice", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IdFiscaleIVA", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("CodiceFiscale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Denominazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Cognome", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Titolo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CodEORI", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Anagrafica", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("NumeroLicenzaGuida", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DatiAnagraficiVettore", "", Common.Null, Common.Null, Common.Null, _tagclose);

// Written after DatiAnagraficiVettore closes, so these transport details are direct children of
// DatiTrasporto.
xmlLib._writetag("MezzoTrasporto", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CausaleTrasporto", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("NumeroColli", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Descrizione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("UnitaMisuraPeso", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("PesoLordo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("PesoNetto", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DataOraRitiro", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DataInizioTrasporto", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("TipoResa", "", _hdr.getObject(), false, _keymanager, _hdrvalue);

// The delivery address uses the same six address fields as Sede, all from the header map.
xmlLib._writetag("IndirizzoResa", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Indirizzo", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("NumeroCivico", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("CAP", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Comune", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Provincia", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("Nazione", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("IndirizzoResa", "", _hdr.getObject(), Common.Null, Common.Null, _tagclose);

// DataOraConsegna is the last child of DatiTrasporto, after IndirizzoResa is closed.
xmlLib._writetag("DataOraConsegna", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DatiTrasporto", "", Common.Null, Common.Null, Common.Null, _tagclose);

// FatturaPrincipale is the last group inside DatiGenerali, which the call after it closes.
xmlLib._writetag("FatturaPrincipale", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("NumeroFatturaPrincipale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DataFatturaPrincipale", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("FatturaPrincipale", "", Common.Null, Common.Null, Common.Null, _tagclose);
xmlLib._writetag("DatiGenerali", "", Common.Null, Common.Null, Common.Null, _tagclose);

// DatiBeniServizi holds the invoice lines followed by the summary lines, both as repeated
// elements.
xmlLib._writetag("DatiBeniServizi", "", Common.Null, Common.Null, Common.Null, _tagopen);

_dticanc = new List();
// Each entry of the DettaglioLinee list is one invoice line; its map carries the line's values and
// its own nested lists.
_dticanc = xmlLib._writetag("DettaglioLinee", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DettaglioLinee", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("NumeroLinea", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("TipoCessionePrestazione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
// The nested lists are fetched from the current line's map, so each line has its own article
// codes; separate _dticanc1 and _limit1 are needed because the outer loop re-reads _limit at every
// test, and overwriting it here would change how many lines are written.
_dticanc1 = new List();
_dticanc1 = xmlLib._writetag("CodiceArticolo", "", _dtcanc.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit1 = _dticanc1.getSize() - 1;
for (int _dttmp1 = 0; _dttmp1 <= _limit1; _dttmp1++) {
_dtcanc1 = new Map();
_dtcanc1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc1.Get(_dttmp1));
xmlLib._writetag("CodiceArticolo", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("CodiceTipo", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceValore", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodiceArticolo", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
// Descrizione and the fields after it follow the CodiceArticolo loop, so every article code comes
// before the line's description.
xmlLib._writetag("Descrizione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Quantita", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("UnitaMisura", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DataInizioPeriodo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DataFinePeriodo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("PrezzoUnitario", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
_dticanc1 = new List();
// Line-level discounts come from the line map; a line with an empty list writes no
// ScontoMaggiorazione element, while the next line can still have its own.
_dticanc1 = xmlLib._writetag("ScontoMaggiorazione", "", _dtcanc.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit1 = _dticanc1.getSize() - 1;
for (int _dttmp1 = 0; _dttmp1 <= _limit1; _dttmp1++) {
_dtcanc1 = new Map();
_dtcanc1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc1.Get(_dttmp1));
xmlLib._writetag("ScontoMaggiorazione", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Tipo", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Percentuale", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Importo", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ScontoMaggiorazione", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
// Line total, VAT rate and the remaining line values come after the discount loop, again from the
// line map.
xmlLib._writetag("PrezzoTotale", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("AliquotaIVA", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Ritenuta", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Natura", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("RiferimentoAmministrazione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
_dticanc1 = new List();
// Each AltriDatiGestionali entry of the line writes its type, text, number and date.
_dticanc1 = xmlLib._writetag("AltriDatiGestionali", "", _dtcanc.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit1 = _dticanc1.getSize() - 1;
for (int _dttmp1 = 0; _dttmp1 <= _limit1; _dttmp1++) {
_dtcanc1 = new Map();
_dtcanc1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc1.Get(_dttmp1));
xmlLib._writetag("AltriDatiGestionali", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("TipoDato", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("RiferimentoTesto", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("RiferimentoNumero", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("RiferimentoData", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("AltriDatiGestionali", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
// Each line is closed before the next entry is taken, so lines never nest inside one another.
xmlLib._writetag("DettaglioLinee", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// Summary entries are fetched from _hdr after every line is written, so all DatiRiepilogo elements
// follow all DettaglioLinee elements inside DatiBeniServizi.
_dticanc = xmlLib._writetag("DatiRiepilogo", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiRiepilogo", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("AliquotaIVA", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Natura", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("SpeseAccessorie", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Arrotondamento", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ImponibileImporto", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Imposta", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("EsigibilitaIVA", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("RiferimentoNormativo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DatiRiepilogo", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
// Closing DatiBeniServizi here makes DatiVeicoli a sibling of it inside the body.
xmlLib._writetag("DatiBeniServizi", "", Common.Null, Common.Null, Common.Null, _tagclose);

// DatiVeicoli is always written, with its date and distance read from the header map.
xmlLib._writetag("DatiVeicoli", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("Data", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("TotalePercorso", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("DatiVeicoli", "", Common.Null, Common.Null, Common.Null, _tagclose);

_dticanc = new List();
// Each payment entry writes its conditions and then its own DettaglioPagamento list, fetched from
// that entry's map.
_dticanc = xmlLib._writetag("DatiPagamento", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("DatiPagamento", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("CondizioniPagamento", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
_dticanc1 = new List();
// Uses the ...1 variables for the same reason as the invoice lines: the outer payment loop
// re-reads _limit on each test.
_dticanc1 = xmlLib._writetag("DettaglioPagamento", "", _dtcanc.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit1 = _dticanc1.getSize() - 1;
for (int _dttmp1 = 0; _dttmp1 <= _limit1; _dttmp1++) {
_dtcanc1 = new Map();
_dtcanc1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc1.Get(_dttmp1));
xmlLib._writetag("DettaglioPagamento", "", Common.Null, Common.Null, Common.Null, _tagopen);
// Every payment detail value comes from the detail's own map (_dtcanc1), not from the payment
// entry or the header.
xmlLib._writetag("Beneficiario", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ModalitaPagamento", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DataRiferimentoTerminiPagamento", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("GiorniTerminiPagamento", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DataScadenzaPagamento", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ImportoPagamento", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodUfficioPostale", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CognomeQuietanzante", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("NomeQuietanzante", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CFQuietanzante", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("TitoloQuietanzante", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("IstitutoFinanziario", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("IBAN", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ABI", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CAB", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("BIC", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ScontoPagamentoAnticipato", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DataLimitePagamentoAnticipato", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("PenalitaPagamentiRitardati", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DataDecorrenzaPenale", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("CodicePagamento", "", _dtcanc1.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DettaglioPagamento", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
xmlLib._writetag("DatiPagamento", "", Common.Null, Common.Null, Common.Null, _tagclose);
}

_dticanc = new List();
// Attachments are written last in the body, one Allegati element per entry, the Attachment value
// included.
_dticanc = xmlLib._writetag("Allegati", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("Allegati", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("NomeAttachment", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("AlgoritmoCompressione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("FormatoAttachment", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("DescrizioneAttachment", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Attachment", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("Allegati", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
// Closing the body here leaves only the root open, which the builder holds.
xmlLib._writetag("FatturaElettronicaBody", "", Common.Null, Common.Null, Common.Null, _tagclose);

// Output runs only after the last close, so it sees the complete tree; the subfolder, output
// options and key manager given by the caller are passed on unchanged.
xmlLib._writeoutput(_subfolder, _outputoptions, _keymanager);
// Returns the reference held in xmlLib._currentxml, not a copy; the next build assigns new values
// to the fields of whatever object that field holds then.
return xmlLib._currentxml;
}
/**
 * Writes one movimenti document into xmlLib._currentxml and returns it, in the same way as the
 * invoice builder: the header map gives single values and the Lists under arrivo, partenza and
 * prenotazione give repeated entries. It takes no subfolder and has no version attribute.
 */
public static xmllib._xmlconstruct  _movimenti (Map _hdr,int _outputoptions,boolean _keymanager) throws Exception{
// modes passed to xmllib._writetag
int _tagopen = 1;
int _tagclose = 2;
// No attribute mode is declared because this root gets no attributes.
int _hdrvalue = 4;
int _itemvalue = 5;
int _iterator = 7;
List _dticanc = null;
Map _dtcanc = null;
int _limit = 0;
// Same reset as the invoice builder and for the same reason: the writes below go into the shared
// construct.
xmlLib._currentxml.xmlbld = XMLBuilder.create("movimenti");
xmlLib._currentxml.keymem = "";
xmlLib._currentxml.errors = "";
xmlLib._currentxml.warn = "";

// codice and prodotto are written before movimento opens, so they are direct children of the root.
xmlLib._writetag("codice", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("prodotto", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
// The movimento element wraps the date, the structure data and the three lists that follow.
xmlLib._writetag("movimento", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("data", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
// Structure data sits in a fixed struttura group with four header values.
xmlLib._writetag("struttura", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("apertura", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("camereoccupate", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("cameredisponibili", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("lettidisponibili", "", _hdr.getObject(), false, _keymanager, _hdrvalue);
xmlLib._writetag("struttura", "", Common.Null, Common.Null, Common.Null, _tagclose);

// Unlike the invoice blocks, the arrivi wrapper is opened before the list is fetched, so an empty
// list still writes arrivi with no arrivo children.
xmlLib._writetag("arrivi", "", Common.Null, Common.Null, Common.Null, _tagopen);
_dticanc = new List();
// Each arrivo entry's map supplies up to sixteen guest fields; an entry missing from the list
// writes no arrivo element.
_dticanc = xmlLib._writetag("arrivo", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("arrivo", "", Common.Null, Common.Null, Common.Null, _tagopen);
// Values come from the entry map in the same order as the calls, starting with idswh.
xmlLib._writetag("idswh", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("tipoalloggiato", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("idcapo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("sesso", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("cittadinanza", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("statoresidenza", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("luogoresidenza", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("datanascita", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("statonascita", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("comunenascita", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("tipoturismo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("mezzotrasporto", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("canaleprenotazione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("titolostudio", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("professione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("esenzioneimposta", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("arrivo", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
xmlLib._writetag("arrivi", "", Common.Null, Common.Null, Common.Null, _tagclose);

// partenze is also written whether or not the list is empty.
xmlLib._writetag("partenze", "", Common.Null, Common.Null, Common.Null, _tagopen);
_dticanc = new List();
_dticanc = xmlLib._writetag("partenza", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("partenza", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("idswh", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("tipoalloggiato", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
// Inside partenza, arrivo is a value tag read from the entry map, not the repeated element of the
// arrivi list.
xmlLib._writetag("arrivo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("partenza", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
xmlLib._writetag("partenze", "", Common.Null, Common.Null, Common.Null, _tagclose);

// prenotazioni follows the same pattern: a wrapper always written, one prenotazione per list
// entry.
xmlLib._writetag("prenotazioni", "", Common.Null, Common.Null, Common.Null, _tagopen);
_dticanc = new List();
_dticanc = xmlLib._writetag("prenotazione", "", _hdr.getObject(), Common.Null, Common.Null, _iterator).lst;
_limit = _dticanc.getSize() - 1;
for (int _dttmp = 0; _dttmp <= _limit; _dttmp++) {
_dtcanc = new Map();
_dtcanc = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _dticanc.Get(_dttmp));
xmlLib._writetag("prenotazione", "", Common.Null, Common.Null, Common.Null, _tagopen);
xmlLib._writetag("idswh", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("arrivo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("partenza", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("ospiti", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("camere", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("prezzo", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("canaleprenotazione", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("statoprovenienza", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("comuneprovenienza", "", _dtcanc.getObject(), false, _keymanager, _itemvalue);
xmlLib._writetag("prenotazione", "", Common.Null, Common.Null, Common.Null, _tagclose);
}
xmlLib._writetag("prenotazioni", "", Common.Null, Common.Null, Common.Null, _tagclose);
// The root close comes after prenotazioni, just before output.
xmlLib._writetag("movimenti", "", Common.Null, Common.Null, Common.Null, _tagclose);

// Passes a fixed empty string where the invoice builder passes its caller's subfolder; options and
// key manager come from the caller.
xmlLib._writeoutput("", _outputoptions, _keymanager);
return xmlLib._currentxml;
}
/**
 * Sets jfx to a new JFX instance, the only assignment to a module field in this class, and returns
 * an empty string.
 */
public static String  _process_globals() throws Exception{
jfx = new JFX();
return "";
}
}
