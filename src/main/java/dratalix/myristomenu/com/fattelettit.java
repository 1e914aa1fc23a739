/*
 * Builds the root of an Italian electronic-invoice XML document and checks XML files against an
 * XSD schema, inside the B4J class runtime. _initialize must be called first: it sets up the
 * runtime context through innerInitialize, which resets the class globals, and only then creates
 * the invoice builder with its namespace attributes. _validatexml reaches the standard
 * javax.xml.validation API through reflective JavaObject wrappers held in instance fields, so each
 * call overwrites the factory, schema, validator and file state left by the previous one. A
 * validation failure is reported as false, with the exception recorded on the runtime context.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

import com.jamesmurty.utils.XMLBuilder;

import java.lang.reflect.Method;
import java.util.HashMap;

public class fattelettit extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so all instances share one name-to-method table; it is loaded by reflection only
     * when the first instance initializes and is then handed to each later instance's context.
     */
    public static HashMap<String, Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        // The context is created once per instance; initializing again reuses it and only re-runs
        // the globals.
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.fattelettit", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode the globals routine is invoked directly by reflection; otherwise it is
        // raised as the class_globals event.
        if (BA.isShellModeRuntimeCheck(ba))
			 this.getClass().getMethod("_class_globals", fattelettit.class).invoke(this, new Object[] {null});
        else
			 ba.raiseEvent2(null, true, "class_globals", false);
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public anywheresoftware.b4j.object.JavaObject _schemafactoryclass = null;
public anywheresoftware.b4j.object.JavaObject _schemafactory = null;
public anywheresoftware.b4j.object.JavaObject _xmlconstants = null;
public anywheresoftware.b4j.object.JavaObject _validator = null;
public anywheresoftware.b4j.object.JavaObject _streamsource = null;
public anywheresoftware.b4j.object.JavaObject _schemafile = null;
public anywheresoftware.b4j.object.JavaObject _xmlfile = null;
public anywheresoftware.b4j.object.JavaObject _schema = null;
public com.jamesmurty.utils.XMLBuilder _invoicebuilder = null;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public dratalix.myristomenu.com.main _main = null;
public dratalix.myristomenu.com.butils _butils = null;
public dratalix.myristomenu.com.libs _libs = null;
public dratalix.myristomenu.com.postgresql _postgresql = null;
public dratalix.myristomenu.com.xmllib _xmllib = null;
public dratalix.myristomenu.com.xmltemplates _xmltemplates = null;
public dratalix.myristomenu.com.b4xcollections _b4xcollections = null;
public dratalix.myristomenu.com.b4xpages _b4xpages = null;
public dratalix.myristomenu.com.pageorientation_static _pageorientation_static = null;
public dratalix.myristomenu.com.paper_static _paper_static = null;
public dratalix.myristomenu.com.printer_static _printer_static = null;
public dratalix.myristomenu.com.printerjob_static _printerjob_static = null;
public dratalix.myristomenu.com.httputils2service _httputils2service = null;
public dratalix.myristomenu.com.xuiviewsutils _xuiviewsutils = null;
/**
 * Gives each wrapper a new, uninitialized JavaObject and clears the builder, so any content
 * already built is dropped if this runs again.
 */
public String  _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_schemafactoryclass = new anywheresoftware.b4j.object.JavaObject();
_schemafactory = new anywheresoftware.b4j.object.JavaObject();
_xmlconstants = new anywheresoftware.b4j.object.JavaObject();
_validator = new anywheresoftware.b4j.object.JavaObject();
_streamsource = new anywheresoftware.b4j.object.JavaObject();
_schemafile = new anywheresoftware.b4j.object.JavaObject();
_xmlfile = new anywheresoftware.b4j.object.JavaObject();
_schema = new anywheresoftware.b4j.object.JavaObject();
_invoicebuilder = null;
return "";
}
public String  _addmapentries(Map _map,int _level) throws Exception{
String _key = "";
Object _value = null;
int _i = 0;
// An empty map gives last = -1, so the loop body never runs; entries are read by index from 0 to
// size - 1.
int _last = _map.getSize() - 1;
for (_i = 0; _i <= _last; _i++) {
_key = BA.ObjectToString(_map.GetKeyAt(_i));
_value = _map.GetValueAt(_i);
 // attribute keys ("@...") and nested maps are not handled: the branch is empty
if (_key.startsWith("@") || _value instanceof java.util.Map) {}
}
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
// Must come before the builder is assigned, because the globals it runs set _invoicebuilder to
// null; in the reverse order the builder would end up null.
innerInitialize(_ba);
// The schemaLocation value pairs the invoice namespace with the XSD location, separated by a
// space, as the xsi attribute format requires.
_invoicebuilder = XMLBuilder.create("FatturaElettronica")
        .attribute("xmlns:ds", "http://www.w3.org/2000/09/xmldsig#")
        .attribute("xmlns:p", "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2")
        .attribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance")
        .attribute("xsi:schemaLocation", "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2 http://www.fatturapa.gov.it/export/fatturazione/sdi/fatturapa/v1.2/Schema_del_file_xml_FatturaPA_versione_1.2.xsd");
return "";
}
public boolean  _validatexml(String _xsdpath,String _xmlpath) throws Exception{
_xmlconstants.InitializeStatic("javax.xml.XMLConstants");
_schemafactoryclass.InitializeStatic("javax.xml.validation.SchemaFactory");
// newInstance receives the W3C XML Schema namespace constant, so the factory compiles XSD schemas.
_schemafactory = ((anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _schemafactoryclass.RunMethod("newInstance",new Object[]{_xmlconstants.GetField("W3C_XML_SCHEMA_NS_URI")}))));
// Paths go straight into java.io.File, so relative paths resolve against the process working
// directory.
_schemafile.InitializeNewInstance("java.io.File",new Object[]{(Object)(_xsdpath)});
_xmlfile.InitializeNewInstance("java.io.File",new Object[]{(Object)(_xmlpath)});
// newSchema sits outside the try block: an unreadable or invalid XSD throws out of this method
// instead of returning false.
_schema = ((anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _schemafactory.RunMethod("newSchema",new Object[]{_schemafile.getObject()}))));
_validator = ((anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _schema.RunMethod("newValidator",(Object[])(__c.Null)))));
_streamsource.InitializeNewInstance("javax.xml.transform.stream.StreamSource",new Object[]{_xmlfile.getObject()});
try {
 // no DTDs or external entities are resolved from the validated document
_validator.RunMethod("setProperty",new Object[]{_xmlconstants.GetField("ACCESS_EXTERNAL_DTD"),(Object)("")});
// validate throws when the document breaks the schema or cannot be read, so only a document that
// passes reaches the true return.
_validator.RunMethod("validate",new Object[]{_streamsource.getObject()});
 } 
       catch (Exception e11) {
			// Keeps the cause on the context so the caller can inspect it after receiving false.
			ba.setLastException(e11);
return __c.False;
 };
return __c.True;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
