package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.ResourceFactory;

import java.io.File;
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

        assertEquals("Furto", info.getEvento());
        assertEquals("xx12_5", info.getNT());
        assertEquals("Furtoxx12_5", info.getIdEvt());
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

        collector.add(sentence);
        collector.processTemporaryKB("http://example.org/frase-pqna2/s2_500", "rules-test");
        assertEquals(0, collector.getOntology(kbIRI).getAxiomCount());

        collector.add(sentence);
        collector.processTemporaryKB("http://example.org/frase-pqna2/s1_500", "rules-test");
        assertTrue(collector.getOntology(kbIRI).getAxioms().containsAll(sentence));
    }
}
