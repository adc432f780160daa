/*
 * Builds an in-memory ontology where Furto is a subclass of Eventos and x is a Furto, so the
 * expected entailment is x : Eventos. MainExecutable is run in-process from a saved input file to
 * a destination file. It is also run in a child JVM to check its exit status and message when the
 * destination is missing. NewExecution is checked to add the entailment to the ontology it was
 * given and to leave no listener on the manager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/** MainExecutable e NewExecution sobre uma ontologia com Furto < Eventos e x : Furto. */
public class InferenceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test method, so each test gets its own manager and
     * ontology.
     */
    private OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
    private OWLOntology ontology;
    private OWLAxiom inferred;

    @Before
    public void setUp() throws Exception {
        OWLDataFactory df = manager.getOWLDataFactory();
        OWLClass furto = df.getOWLClass(IRI.create("http://example.org/t#Furto"));
        OWLClass eventos = df.getOWLClass(IRI.create("http://example.org/t#Eventos"));
        OWLNamedIndividual x = df.getOWLNamedIndividual(IRI.create("http://example.org/t#x"));
        ontology = manager.createOntology(IRI.create("http://example.org/t"));
        manager.addAxiom(ontology, df.getOWLSubClassOfAxiom(furto, eventos));
        manager.addAxiom(ontology, df.getOWLClassAssertionAxiom(furto, x));
        // The entailment is only built here, not added, so finding it later shows that inference
        // produced it.
        inferred = df.getOWLClassAssertionAxiom(eventos, x);
    }

    @Test
    public void mainExecutableWritesInferredAxioms() throws Exception {
        File source = folder.newFile("in.owl");
        File destination = new File(folder.getRoot(), "out.owl");
        // MainExecutable reads its input from a path, so the ontology must be written to disk
        // before the call.
        manager.saveOntology(ontology, IRI.create(source));

        MainExecutable.main(new String[] {source.getPath(), destination.getPath()});

        OWLOntology output = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(destination);
        assertTrue(output.containsAxiom(inferred));
    }

    @Test
    public void mainExecutableWithoutDestinationExitsWithMessage() throws Exception {
        // A nonzero exit status is expected, so main runs in a separate JVM with the same
        // classpath. Error output is merged into standard output, so the message is found on
        // whichever stream it was printed.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), MainExecutable.class.getName(), "in.owl")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(255, process.waitFor());
        assertTrue(output.contains("É necessário os dois parametros de origem e destino"));
    }

    @Test
    public void newExecutionFillsTheSameOntology() throws Exception {
        // assertSame requires call to return the very ontology it was given, not a copy.
        assertSame(ontology, new NewExecution(manager, ontology).call());
        assertTrue(ontology.containsAxiom(inferred));

        // o reasoner descartado deixa de ouvir as mudancas do manager
        Field listeners = manager.getClass().getDeclaredField("listenerMap");
        // listenerMap is a private field of the manager class, read by reflection. If that field
        // is renamed, getDeclaredField throws NoSuchFieldException.
        listeners.setAccessible(true);
        assertTrue(((Map<?, ?>) listeners.get(manager)).isEmpty());
    }
}
