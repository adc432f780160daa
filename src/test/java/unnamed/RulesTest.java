/*
 * Checks the rules behind the event report. InfoEvento derives names and indexes from resource
 * IRIs. AxiomCollector keeps a sentence's axioms in the knowledge base only when the node given
 * has events. gravaTxt appends blocks to a report file. The last two tests read Ontology/ and
 * write under BC/, so they depend on the working directory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.ResourceFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;

/** As regras em que o relatorio de eventos se apoia. */
public class RulesTest {

    @Test
    public void infoEventoNamesAndIndexesTheNodes() {
        InfoEvento info = new InfoEvento(ResourceFactory.createResource("http://example.org/o#Furto"),
                ResourceFactory.createResource("http://example.org/c/xx12_5"),
                ResourceFactory.createResource("http://example.org/c/s1_10"),
                ResourceFactory.createPlainLiteral("furtou"));

        // Each name is the local part at the end of its IRI, and getIdEvt joins the event name and
        // the NT name, as in Furto plus xx12_5.
        assertEquals("Furto", info.getEvento());
        assertEquals("xx12_5", info.getNT());
        assertEquals("Furtoxx12_5", info.getIdEvt());
        // The two indexes are read from the names differently: xx12_5 gives 125, while s1_10 gives
        // 10.
        assertEquals(125, info.getIndNT());
        assertEquals(10, info.getIndT());
    }

    @Test
    public void axiomCollectorKeepsASentenceOnlyWhenItHasEvents() throws Exception {
        new File("BC").mkdir();
        Set<OWLAxiom> sentence = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(
                new File("Ontology/frase-pqna2.owl")).getABoxAxioms(false);
        AxiomCollector collector = new AxiomCollector();
        IRI kbIRI = IRI.create("http://example.org/kb");

        // The same ABox axioms are offered twice. With node s2_500 nothing reaches the knowledge
        // base; with s1_500, the node of a Furto event in the sample, all of them do.
        collector.add(sentence);
        collector.processTemporaryKB("http://example.org/frase-pqna2/s2_500", "rules-test");
        // kbIRI selects the collector's knowledge-base ontology, and a count of zero means nothing
        // from the first call was kept.
        assertEquals(0, collector.getOntology(kbIRI).getAxiomCount());

        collector.add(sentence);
        collector.processTemporaryKB("http://example.org/frase-pqna2/s1_500", "rules-test");
        assertTrue(collector.getOntology(kbIRI).getAxioms().containsAll(sentence));
    }

    @Test
    public void reportKeepsTheEarlierSentencesOfItsRun() throws Exception {
        new File("BC").mkdir();
        File report = new File("BC", "report-test.txt");
        report.delete();
        List<InfoEvento> events = Collections.singletonList(new InfoEvento(
                ResourceFactory.createResource("http://example.org/o#Furto"),
                ResourceFactory.createResource("http://example.org/c/s1_501"),
                ResourceFactory.createResource("http://example.org/c/s1_2"),
                ResourceFactory.createPlainLiteral("furtou")));
        AxiomCollector collector = new AxiomCollector();

        // The file's modification time is set eleven minutes back between the two writes, yet the
        // expected content is the block twice, so the second write must append rather than start a
        // new report.
        collector.gravaTxt(events, "report-test");
        // a sentenca seguinte chega mais de dez minutos depois
        report.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
        collector.gravaTxt(events, "report-test");

        // Each block lists the event, then the node name, " - ", the other node name, then the
        // phrase, with CRLF endings and a blank line at the end.
        String block = "Evento: Furto\r\nNodos : s1_501 - s1_2\r\nSintagma: furtou\r\n\r\n";
        assertEquals(block + block, new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
    }
}
