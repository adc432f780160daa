/*
 * Runs BCManager.main with no arguments and checks the two files it writes under BC/: a text
 * report of events and an OWL knowledge base. Both paths are relative, so the test must run from
 * the project root.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;

/** BCManager na raiz do projeto, sobre a amostra de Ontology/. */
public class BCManagerTest {

    @Test
    public void writesEventReportAndKnowledgeBase() throws Exception {
        BCManager.main(new String[0]);

        // The report is compared exactly as UTF-8 text, so the CRLF line endings, the blank line
        // after each block and the block order all matter. Here the two Furto blocks differ in
        // node s1_500 versus s1_501 and in their node lists.
        String report = new String(Files.readAllBytes(Paths.get("BC/frase-pqna2.txt")), StandardCharsets.UTF_8);
        assertEquals("Evento: Furto\r\nNodos : s1_500 - s1_1 s1_2 s1_3\r\nSintagma: Pedro furtou carros\r\n\r\n"
                + "Evento: Furto\r\nNodos : s1_501 - s1_2 s1_3\r\nSintagma: furtou carros\r\n\r\n", report);

        // A fresh manager reloads the knowledge base from disk, so this checks what was saved, not
        // any ontology still held in memory.
        OWLOntology kb = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(new File("BC/frase-pqna2.owl"));
        OWLDataFactory df = OWLManager.getOWLDataFactory();
        assertTrue(kb.containsAxiom(df.getOWLClassAssertionAxiom(
                df.getOWLClass(IRI.create("http://projeto.unisinos.br/semantec/ontologies/ODJBR/ODomJurBR.owl#Furto")),
                df.getOWLNamedIndividual(IRI.create("http://example.org/frase-pqna2/s1_501")))));
    }
}
