/*
 * Gathers OWL axioms in a temporary set and, for each sentence root, decides whether to move them
 * into a lasting knowledge base and writes a text report of events. Callers feed axioms through
 * add, then call processTemporaryKB with a root IRI. That method merges the temporary axioms with
 * two fixed ontology files, reasons over the result with Pellet, and asks through Jena SPARQL
 * whether any event has that root. Only then are the temporary axioms kept and matching event rows
 * written by gravaTxt. getOntology builds an ontology from everything kept so far.
 */
package unnamed;

import com.clarkparsia.pellet.owlapiv3.PelletReasoner;
import com.clarkparsia.pellet.owlapiv3.PelletReasonerFactory;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.mindswap.pellet.jena.PelletInfGraph;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.util.InferredOntologyGenerator;
import org.semanticweb.owlapi.util.OWLOntologyMerger;

public class AxiomCollector {

    /**
     * Both sets are TreeSets using the axioms' natural ordering, so repeated axioms collapse.
     * temporaryKB holds candidates for the current root, and knowleadgeBase holds those accepted
     * across all roots.
     */
    private Set<OWLAxiom> temporaryKB = new TreeSet<OWLAxiom>();
    private Set<OWLAxiom> knowleadgeBase = new TreeSet<OWLAxiom>();
    //o relatorio ja foi gravado por este coletor
    private boolean relatorioIniciado = false;

    /**
     * Null entries and axioms already accepted are skipped. Axioms already pending in temporaryKB
     * are not checked here, but the set drops repeats.
     */
    public void add(Set<OWLAxiom> setAxioms) {
        for (OWLAxiom axiom : setAxioms) {
            //verifica se o axioma e repetido
            if (axiom != null && !this.knowleadgeBase.contains(axiom)) {
                temporaryKB.add(axiom);
            }
        }
    }

    /**
     * Builds the ontology in a fresh manager on each call. It returns null after printing the
     * stack trace if creation fails.
     */
    public OWLOntology getOntology(IRI archiveIRI) {
        try {
            return OWLManager.createOWLOntologyManager().
                    createOntology(knowleadgeBase, archiveIRI);
        } catch (OWLOntologyCreationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects add to have filled temporaryKB for this root. rootName is placed between angle
     * brackets in the query, so it must be a full IRI, and owlName names the report file.
     * temporaryKB is cleared at the end whether or not the root matched.
     */
    public void processTemporaryKB(String rootName, String owlName) {
        try {
            //abre o ontologia
            OWLOntologyManager primary = OWLManager.createOWLOntologyManager();
            // Uses a new manager on each call, so the two fixed files are reloaded from the
            // working directory every time and no ontology from an earlier root stays in it.
            primary.setSilentMissingImportsHandling(true);
            OWLOntology racOntology = primary.loadOntologyFromOntologyDocument(new File("./Ontology/ODomJurBR-RAC.owl"));
            OWLOntology domOntology = primary.loadOntologyFromOntologyDocument(new File("./Ontology/ODomJurBR.owl"));
            System.out.println("Loaded ontology: " + racOntology);
            System.out.println("Loaded ontology: " + domOntology);

            // The temporary axioms become a third ontology in the same manager, so the merger,
            // which draws its ontologies from that manager, combines them with the two loaded
            // files. The file IRI only names the merged ontology; this method does not save it.
            primary.createOntology(temporaryKB, IRI.create("temporaryKB"));
            OWLOntologyMerger merger = new OWLOntologyMerger(primary);
            OWLOntology merged = merger.createMergedOntology(primary,
                    IRI.create(new File("./BC/", "temporaryKB.owl")));

            // The non-buffering reasoner reads merged directly. Inferences are computed and the
            // knowledge base is classified before it is wrapped for Jena and before inferred
            // axioms are copied.
            PelletReasoner reasoner = PelletReasonerFactory.getInstance().
                    createNonBufferingReasoner(merged);
            //pre-calcula as inferencias
            reasoner.precomputeInferences(InferenceType.SAME_INDIVIDUAL);
            reasoner.prepareReasoner();
            reasoner.getKB().classify();

            //converte modelo pro Jena
            PelletInfGraph graph = new org.mindswap.pellet.jena.PelletReasoner().bind(
                    reasoner.getKB());
            //copia inferencias pro objeto OWL
            InferredOntologyGenerator iog = new InferredOntologyGenerator(reasoner);
            // Inferred axioms are written back into merged, so the BCManager.collectAxioms calls
            // below also see them.
            iog.fillOntology(primary, merged);

            //busca os eventos ligados a raiz da sentenca
            String queryRequest = "PREFIX odjbr: <http://projeto.unisinos.br/semantec/ontologies/ODJBR/ODomJurBR.owl#> \n"
                    + "PREFIX powla: <http://purl.org/powla/powla.owl#> \n"
                    + "SELECT ?evento \n"
                    + "WHERE { \n"
                    + "?evento a odjbr:Eventos. \n"
                    + "?evento powla:hasRoot <" + rootName + ">.}";
            // The Jena model sits on the Pellet graph, so SPARQL answers include what Pellet
            // infers, not only asserted triples.
            Model model = ModelFactory.createInfModel(graph);
            Query query = QueryFactory.create(queryRequest);
            QueryExecution qexec = QueryExecutionFactory.create(query, model);
            ResultSet response;
            try {
                response = qexec.execSelect();

                // One match is enough; the rows themselves are not read. With no match, the
                // temporary axioms are discarded by the clear at the end.
                if (response.hasNext()) {
                    knowleadgeBase.addAll(temporaryKB);

                    // This query is not restricted to rootName. It lists individuals of subclasses
                    // of odjbr:Eventos with each descendant node and that node's string value, one
                    // row per combination.
                    queryRequest = "PREFIX rdfs:   <http://www.w3.org/2000/01/rdf-schema#> \n"
                            + "PREFIX powla: <http://purl.org/powla/powla.owl#> \n"
                            + "PREFIX odjbr: <http://projeto.unisinos.br/semantec/ontologies/ODJBR/ODomJurBR.owl#> \n"
                            + "PREFIX odjbr-rac: <http://projeto.unisinos.br/semantec/ontologies/ODJBR/ODomJurBR-RAC.owl#> \n"
                            + "SELECT  DISTINCT ?evt  ?nt ?t ?str \n"
                            + "WHERE { \n"
                            + "?evt rdfs:subClassOf  odjbr:Eventos. \n"
                            + "?nt a  ?evt. \n"
                            + "?nt odjbr-rac:hasDescendent ?t. \n"
                            + "?t powla:hasStringValue ?str. \n"
                            + "}";

                    List<InfoEvento> listEventos = new ArrayList<InfoEvento>();
                    Query queryTxt = QueryFactory.create(queryRequest);

                    QueryExecution qexecTxt = QueryExecutionFactory.create(queryTxt, model);
                    ResultSet responseTxt;

                    // eventAxioms is reset on each row, so it holds only that row's event and node
                    // axioms. If any of them is already in the base, all of them are added.
                    Set<OWLAxiom> eventAxioms = new TreeSet<OWLAxiom>();
                    try {
                        responseTxt = qexecTxt.execSelect();
                        while (responseTxt.hasNext()) {
                            QuerySolution solnTxt = responseTxt.nextSolution();
                            listEventos.add(new InfoEvento(solnTxt.get("?evt"),
                                    solnTxt.get("?nt"),
                                    solnTxt.get("?t"),
                                    solnTxt.get("?str")));
                            //associa os axiomas relacionados ao evento
                            eventAxioms.clear();
                            // A collectAxioms failure throws OWLOntologyCreationException, which
                            // leaves both query loops and is caught by the outer handler, so
                            // gravaTxt is not reached.
                            eventAxioms.addAll(BCManager.collectAxioms(solnTxt.get("?evt").toString(), merged));
                            eventAxioms.addAll(BCManager.collectAxioms(solnTxt.get("?nt").toString(), merged));

                            //se algum axioma do evento ja esta na base, adiciona todos
                            for (OWLAxiom axiom : eventAxioms) {
                                // addAll runs once for each axiom already present; repeats change
                                // nothing because knowleadgeBase is a set.
                                if (knowleadgeBase.contains(axiom)) {
                                    knowleadgeBase.addAll(eventAxioms);
                                }
                            }
                        }
                    } finally {
                        qexecTxt.close();
                    }

                    //ordena por evento e indice do terminal
                    Collections.sort(listEventos,
                            new Comparator<InfoEvento>() {
                                // Orders by idEvt (event plus node name) as strings, and within
                                // equal idEvt by terminal index. For example, indT 12 and 3 give 3
                                // before 12. gravaTxt relies on rows with the same idEvt being
                                // adjacent.
                                public int compare(InfoEvento evt1, InfoEvento evt2) {
                                    //compara primeiro pelo evento
                                    if (evt1.getIdEvt().contentEquals(evt2.getIdEvt())) {
                                        return (evt1.getIndT() - evt2.getIndT());
                                    } else {
                                        return evt1.getIdEvt().compareTo(evt2.getIdEvt());
                                    }
                                }
                            });

                    // Runs only for roots that matched the first query.
                    gravaTxt(listEventos, owlName);
                }
            } finally {
                qexec.close();
            }

        } catch (OWLOntologyCreationException e) {
            e.printStackTrace();
        }

        //limpa a KB temporaria
        temporaryKB.clear();

    }

    /**
     * Appends the report to ./BC/<owlName>.txt. Before this collector's first write, a file not
     * changed within the last 600000 ms (10 * 60 * 1000, ten minutes) is deleted. A file that does
     * not exist has lastModified 0, so it also takes the delete branch.
     */
    public void gravaTxt(List<InfoEvento> listEvents, String owlName) {
        // ./BC is the directory that BCManager's constructor creates relative to the working
        // directory.
        File file = new File("./BC", owlName + ".txt");

        //se o arquivo for mais velho que 10 min, substitui, mas so antes da primeira gravacao deste coletor
        if (!relatorioIniciado && !(System.currentTimeMillis() < (file.lastModified() + 10 * 60 * 1000))) {
            file.delete();
        }
        // Set even when nothing was deleted, so later calls on this collector never delete and
        // only append.
        relatorioIniciado = true;

        // evtAnterior holds the idEvt of the group being built, and the three strings hold that
        // group's pending Evento, Nodos and Sintagma lines.
        String evtAnterior = "", strEvento = "", strIdsT = "", strSintagma = "";
        System.out.println("Gravando Relatorio TXT...");

        try {

            // The file is opened in append mode, so each root processed by this collector adds its
            // blocks to the same report.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
            // Rows with equal idEvt form one block. For example, rows (A, T1, "x"), (A, T2, "y"),
            // (B, T5, "z") give "Nodos : <nt> - T1 T2" and "Sintagma: x y" for A, then a separate
            // block for B.
            for (InfoEvento evt : listEvents) {
                if (evtAnterior.contentEquals(evt.getIdEvt())) {
                    strIdsT += " " + evt.getT();
                    strSintagma += " " + evt.getStrT();
                } else {
                    // The first row has nothing pending, so nothing is written before it.
                    if (!evtAnterior.contentEquals("")) {
                        pw.write(strEvento + "\r\n" + strIdsT + "\r\n" + strSintagma + "\r\n\r\n");
                    }
                    evtAnterior = evt.getIdEvt();
                    strEvento = "Evento: " + evt.getEvento();
                    strIdsT = "Nodos : " + evt.getNT() + " - " + evt.getT();
                    strSintagma = "Sintagma: " + evt.getStrT();
                }
            }

            // Writes the last pending group. With an empty list the strings stay empty and only
            // four line breaks are written.
            pw.write(strEvento + "\r\n" + strIdsT + "\r\n" + strSintagma + "\r\n\r\n");

            pw.flush();
            pw.close();
            System.out.println("Gravacao concluida com sucesso em " + file.getAbsolutePath());
        } catch (IOException e) {
            // Any IOException, including a file that cannot be opened or an unsupported encoding,
            // shows a Swing error dialog instead of being rethrown.
            JOptionPane.showMessageDialog(null, "Erro ao gravar arquivo texto", " IOException", JOptionPane.ERROR_MESSAGE);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
